/*
 * Runs one long scenario and prints what each step produced rather than asserting it. The order
 * carries it: widgets exist before the tap, and the tap reaches the running activity through
 * newIntent before setToWidget can find its target. Each addApp also comes before the call that
 * needs that handler. State passes between steps through MainActivity.APP_WIDGET_ID, the amulet
 * preferences and the widget views held by the shadow AppWidgetManager.
 */
package com.jalnozo.amulet.third;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.amulet.third.widget.AmuletWidgetProvider1x1;
import com.jalnozo.amulet.third.widget.AmuletWidgetProvider2x2;
import com.jalnozo.amulet.third.widget.AmuletWidgetProvider3x3;
import com.jalnozo.amulet.third.widget.AmuletWidgetProvider4x4;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the app from the launcher, plays the launcher (widgets of each size, a tap),
 * JavaScript (calls to NativeModules.AmuletEvent) and the apps that take ATTACH_DATA and SEND.
 * Run it with: mvn -B test -Dtest=AmuletExample
 */
@RunWith(RobolectricTestRunner.class)
public class AmuletExample {

  private Application app;
  private ShadowAppWidgetManager launcher;

  @Test
  public void run() throws Exception {
    Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.jalnozo.amulet.third", MainActivity.class.getName());
    ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, start).setup();
    app = activity.get().getApplication();
    System.out.println("application: " + app.getClass().getName() + ", activity: " + activity.get().getMainComponentName());

    launcher = shadowOf(AppWidgetManager.getInstance(app));
    int[] ids = new int[4];
    Class<?>[] providers = {AmuletWidgetProvider1x1.class, AmuletWidgetProvider2x2.class,
        AmuletWidgetProvider3x3.class, AmuletWidgetProvider4x4.class};
    for (int i = 0; i < 4; i++) {
      // The cast is unchecked because the array holds Class<?>; createWidget also has the provider
      // draw the new widget, so shown reads that first image.
      ids[i] = launcher.createWidget((Class<? extends AppWidgetProvider>) providers[i], R.layout.amulet_widget_provider);
      System.out.println("placed " + providers[i].getSimpleName() + " as widget " + ids[i] + ", showing " + shown(ids[i]));
    }

    AmuletEventModule module = (AmuletEventModule) ((MainApplication) app).getReactNativeHost().getNativeModules().get("AmuletEvent");
    // No widget has been tapped yet, so this expects the no-widget toast.
    module.setToWidget(1);
    System.out.println("setToWidget(1) before a tap: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

    // The click fires the widget's pending intent, which Robolectric records as a started
    // activity; newIntent then hands it to MainActivity, and its data carries the widget id.
    image(ids[1]).performClick();
    activity.newIntent(shadowOf(app).getNextStartedActivity());
    System.out.println("tapped widget " + ids[1] + ": APP_WIDGET_ID = " + MainActivity.APP_WIDGET_ID);

    // Now the tapped widget is the target: index 5 is stored under its id and it is redrawn as
    // amulet_05.
    module.setToWidget(5);
    SharedPreferences prefs = app.getSharedPreferences("amulet", Context.MODE_PRIVATE);
    System.out.println("setToWidget(5): widget " + ids[1] + " shows " + shown(ids[1]) + ", stored index "
        + prefs.getInt("appwidget_id_" + ids[1], -1) + ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

    module.setToLockScreen(5);
    System.out.println("setToLockScreen(5) with no app: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
    addApp(app, "com.example.wallpaper", Intent.ACTION_ATTACH_DATA);
    module.setToLockScreen(5);
    printStarted("setToLockScreen(5)");

    addApp(app, "com.example.messenger", Intent.ACTION_SEND);
    module.showShareDialog(5, "행운", "오늘의 부적");
    printStarted("showShareDialog(5, 행운, 오늘의 부적)");

    // The card takes a drawable id, not an index, so amulet_05 is passed as is.
    AmuletShareView card = new AmuletShareView(app, R.drawable.amulet_05, "행운", "오늘의 부적");
    System.out.println("share card: image " + resName(shadowOf(((ImageView) card.findViewById(R.id.ivPhoto)).getDrawable()).getCreatedFromResId())
        + ", title \"" + ((TextView) card.findViewById(R.id.tv_amulet_info_01)).getText()
        + "\", text \"" + ((TextView) card.findViewById(R.id.tv_amulet_info_02)).getText() + "\"");

    new AmuletWidgetProvider2x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
    // The DELETED broadcast removed the key, so getInt falls back to -1.
    System.out.println("removed widget " + ids[1] + ": stored index " + prefs.getInt("appwidget_id_" + ids[1], -1));
  }

  private ImageView image(int widgetId) {
    return launcher.getViewFor(widgetId).findViewById(R.id.amulet_widget_img);
  }

  private String shown(int widgetId) {
    return resName(shadowOf(image(widgetId).getDrawable()).getCreatedFromResId());
  }

  private String resName(int resId) {
    // Turns an id such as R.drawable.amulet_05 into its entry name, amulet_05, for the printout.
    return app.getResources().getResourceEntryName(resId);
  }

  /** Plays another app that takes images for the action. */
  static void addApp(Application app, String packageName, String action) throws Exception {
    // The Target class need not exist; only the package manager's record is matched.
    ComponentName target = new ComponentName(packageName, packageName + ".Target");
    IntentFilter filter = new IntentFilter(action);
    // Implicit activity intents only match filters that list CATEGORY_DEFAULT, so without it the
    // app would not be found.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("image/*");
    // Robolectric adds a filter only to an activity already registered, which is why this comes
    // first and the method declares Exception.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
  }

  private void printStarted(String call) {
    // Runs work posted to the main looper so the chooser start is recorded before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent chooser = shadowOf(app).getNextStartedActivity();
    Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    System.out.println(call + ": chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" over " + inner.getAction()
        + ", data " + inner.getData() + ", type " + inner.getType());
    if (inner.getExtras() != null) {
      // A Bundle gives no stable key order, so keys are sorted to keep the output the same between
      // runs.
      for (String key : new TreeSet<>(inner.getExtras().keySet())) {
        System.out.println("  " + key + " = " + inner.getExtras().get(key));
      }
    }
  }
}
