/*
 * Builds an AmuletShareView straight from a drawable id, a title and a text, and checks that the
 * photo was created from that very resource and that the two text views hold the strings
 * unchanged.
 */
package com.jalnozo.amulet.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmuletShareViewTest {

  @Test
  public void showsImageTitleAndText() {
    // Uses the application as context, with no activity around it.
    AmuletShareView card = new AmuletShareView(RuntimeEnvironment.getApplication(), R.drawable.amulet_07, "title", "text");
    ImageView photo = card.findViewById(R.id.ivPhoto);
    assertEquals(R.drawable.amulet_07, shadowOf(photo.getDrawable()).getCreatedFromResId());
    assertEquals("title", ((TextView) card.findViewById(R.id.tv_amulet_info_01)).getText().toString());
    assertEquals("text", ((TextView) card.findViewById(R.id.tv_amulet_info_02)).getText().toString());
  }
}
