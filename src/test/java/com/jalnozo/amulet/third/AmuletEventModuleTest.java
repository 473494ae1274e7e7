/*
 * Robolectric tests that take the AmuletEvent module from the application's React host, by the
 * name JavaScript uses, and call it directly. Each test first calls with nothing to act on and
 * checks the toast. It then supplies the missing widget or app and checks the widget view, the
 * stored preference or the chooser that was started.
 */
package com.jalnozo.amulet.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.jalnozo.amulet.third.widget.AmuletWidgetProvider2x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmuletEventModuleTest {

  private Application app;
  private AmuletEventModule module;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    module = (AmuletEventModule) ((MainApplication) app).getReactNativeHost().getNativeModules().get("AmuletEvent");
    // APP_WIDGET_ID is static and outlives a test, so it is reset here; 0 means no tapped widget,
    // hence the no_widget toast and nothing stored under appwidget_id_0.
    MainActivity.APP_WIDGET_ID = 0;
  }

  private Intent startedChooser() {
    // Runs the work queued on the main looper, so anything posted there, such as a chooser start,
    // has run before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    // getNextStartedActivity also removes the intent from the recorded queue; with none it returns
    // null and the next line throws.
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  @Test
  public void setToWidgetShowsImageOnTappedWidget() {
    module.setToWidget(5);
    assertEquals(app.getString(R.string.no_widget), ShadowToast.getTextOfLatestToast());
    assertFalse(app.getSharedPreferences("amulet", Context.MODE_PRIVATE).contains("appwidget_id_0"));

    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    MainActivity.APP_WIDGET_ID = shadowOf(manager).createWidget(AmuletWidgetProvider2x2.class, R.layout.amulet_widget_provider);
    module.setToWidget(5);
    ImageView image = shadowOf(manager).getViewFor(MainActivity.APP_WIDGET_ID).findViewById(R.id.amulet_widget_img);
    assertEquals(R.drawable.amulet_05, shadowOf(image.getDrawable()).getCreatedFromResId());
    // Index 5 is stored under the widget's own id and drawn as amulet_05; the default -1 would
    // mean nothing was stored.
    assertEquals(5, app.getSharedPreferences("amulet", Context.MODE_PRIVATE).getInt("appwidget_id_" + MainActivity.APP_WIDGET_ID, -1));
    assertEquals(app.getString(R.string.amulet_change), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void setToLockScreenOffersImageToAttachData() throws Exception {
    module.setToLockScreen(0);
    assertEquals("배경/잠금 기능이 비활성화 되어 있습니다.", ShadowToast.getTextOfLatestToast());

    AmuletExample.addApp(app, "com.example.wallpaper", Intent.ACTION_ATTACH_DATA);
    module.setToLockScreen(0);
    Intent attach = startedChooser();
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // A content Uri, which setToLockScreenToastsWhenInsertFails shows comes from an insert into
    // the provider under authority media.
    assertEquals("content", attach.getData().getScheme());
    assertEquals("image/*", attach.getType());
  }

  @Test
  public void setToLockScreenToastsWhenInsertFails() {
    // No ATTACH_DATA app is added here, yet the insert-failure toast shows rather than the
    // disabled one, so the module tries the insert before it looks for a handler.
    Robolectric.setupContentProvider(RefusingProvider.class, "media");
    module.setToLockScreen(0);
    assertEquals("사진을 불러올 수 없습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void showShareDialogSendsImageAndText() throws Exception {
    module.showShareDialog(10, "title", "text");
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedActivity());

    AmuletExample.addApp(app, "com.example.messenger", Intent.ACTION_SEND);
    module.showShareDialog(10, "title", "text");
    Intent send = startedChooser();
    assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(app.getString(R.string.search_market) + "\nhttps://amulet-app.example/download\n\n★title★\ntext",
        send.getStringExtra(Intent.EXTRA_TEXT));
    // Share index 10 yields amulet_09, while setToWidget turns 5 into amulet_05, so the two calls
    // do not map indexes the same way.
    assertEquals(Uri.parse("android.resource://com.jalnozo.amulet.third/" + R.drawable.amulet_09),
        send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  /** A media store that stores nothing. */
  public static class RefusingProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Returning null from insert is the failure the module answers with a toast.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }
}
