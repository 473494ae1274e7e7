/*
 * Drives the four widget provider classes through the broadcasts a launcher sends, with widgets
 * placed by the shadow AppWidgetManager. The picked image index lives in the amulet preferences
 * under appwidget_id_ plus the widget id. An update broadcast must redraw from it and wire a tap
 * to MainActivity, and a delete broadcast must drop the key.
 */
package com.jalnozo.amulet.third.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.jalnozo.amulet.third.MainActivity;
import com.jalnozo.amulet.third.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmuletWidgetProviderTest {

  private static final List<Class<? extends AppWidgetProvider>> PROVIDERS = Arrays.asList(
      AmuletWidgetProvider1x1.class, AmuletWidgetProvider2x2.class,
      AmuletWidgetProvider3x3.class, AmuletWidgetProvider4x4.class);

  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

  private ImageView image(int widgetId) {
    return widgets.getViewFor(widgetId).findViewById(R.id.amulet_widget_img);
  }

  private int shownResId(int widgetId) {
    return shadowOf(image(widgetId).getDrawable()).getCreatedFromResId();
  }

  private void store(int widgetId, int pos) {
    app.getSharedPreferences("amulet", Context.MODE_PRIVATE).edit().putInt("appwidget_id_" + widgetId, pos).commit();
  }

  /**
   * With no ids the varargs give an empty array, which updateWithoutIdsDrawsNothing sends
   * alongside an intent that leaves the extra out.
   */
  private static Intent update(int... ids) {
    return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
  }

  @Test
  public void updateRedrawsEveryWidgetOfItsClass() throws Exception {
    for (Class<? extends AppWidgetProvider> provider : PROVIDERS) {
      int[] ids = widgets.createWidgets(provider, R.layout.amulet_widget_provider, 2);
      store(ids[0], 43);
      provider.newInstance().onReceive(app, update(ids[1]));
      // Only ids[1] was named in the update, yet ids[0] now shows its stored index 43 as
      // amulet_36, so the provider redraws every widget of its class.
      assertEquals(provider.getSimpleName(), R.drawable.amulet_36, shownResId(ids[0]));
      // ids[1] has nothing stored and shows amulet_01.
      assertEquals(provider.getSimpleName(), R.drawable.amulet_01, shownResId(ids[1]));

      image(ids[1]).performClick();
      Intent click = shadowOf(app).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
      // The tap opens MainActivity with the widget id as the intent data, written as a decimal
      // string such as "5".
      assertEquals(Integer.toString(ids[1]), click.getData().toString());
    }
  }

  @Test
  public void updateWithoutIdsDrawsNothing() {
    int id = widgets.createWidget(AmuletWidgetProvider1x1.class, R.layout.amulet_widget_provider);
    store(id, 1);
    new AmuletWidgetProvider1x1().onReceive(app, update());
    new AmuletWidgetProvider1x1().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
    // The image is still the amulet_01 drawn at creation, and neither broadcast may fail on the
    // empty or missing ids.
    assertEquals(R.drawable.amulet_01, shownResId(id));
  }

  @Test
  public void removedWidgetForgetsItsImage() {
    int id = widgets.createWidget(AmuletWidgetProvider3x3.class, R.layout.amulet_widget_provider);
    store(id, 6);
    // The delete broadcast carries one id in EXTRA_APPWIDGET_ID, not the ids array an update uses.
    new AmuletWidgetProvider3x3().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    assertFalse(app.getSharedPreferences("amulet", Context.MODE_PRIVATE).contains("appwidget_id_" + id));
  }
}
