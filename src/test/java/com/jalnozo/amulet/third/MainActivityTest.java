/*
 * Checks MainActivity both as the launcher opens it and as a widget tap does. A launcher start
 * must show the AmuletReact component inside a MainApplication whose host offers the AmuletEvent
 * module and no view managers. A tap, sent as an intent whose data is the widget id, must set the
 * static APP_WIDGET_ID on a fresh start and through onNewIntent, and intents without data must
 * leave it alone.
 */
package com.jalnozo.amulet.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static Intent launcherIntent() {
    return RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.jalnozo.amulet.third");
  }

  @Test
  public void startsFromLauncherWithAmuletEventModule() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
    assertEquals("AmuletReact", activity.getMainComponentName());
    assertTrue(activity.getApplication() instanceof MainApplication);

    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    assertTrue(host.getNativeModules().get("AmuletEvent") instanceof AmuletEventModule);
    // getPackages is protected, so it is read by reflection; passing null as context passes only
    // if the packages ignore it when they build their view managers.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
      assertTrue(reactPackage.createViewManagers(null).isEmpty());
    }
  }

  @Test
  public void widgetTapKeepsWidgetId() {
    Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("7"));
    MainActivity.APP_WIDGET_ID = 0;
    Robolectric.buildActivity(MainActivity.class, tap).setup();
    assertEquals(7, MainActivity.APP_WIDGET_ID);

    // A plain launcher start after the tap keeps 7, since only an intent with data changes the id.
    ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
    assertEquals(7, MainActivity.APP_WIDGET_ID);
    running.newIntent(tap.setData(Uri.parse("12")));
    assertEquals(12, MainActivity.APP_WIDGET_ID);
    running.newIntent(launcherIntent());
    assertEquals(12, MainActivity.APP_WIDGET_ID);
  }
}
