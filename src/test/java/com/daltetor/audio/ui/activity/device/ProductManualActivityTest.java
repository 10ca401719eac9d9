/*
 * Builds the product manual page with no earphone or server. It checks that the root is on screen
 * and the title equals productInfoTitle, then taps the icon and expects the activity to be
 * finishing.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltetor.audio.Earphones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product manual page shows its card and closes from its back icon. */
@RunWith(RobolectricTestRunner.class)
public class ProductManualActivityTest {

    @Test
    public void backIconClosesThePage() {
        ProductManualActivity activity = Robolectric.buildActivity(ProductManualActivity.class).setup().get();
        // isShown is true only when the root and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.binding.getRoot().isShown());
        assertEquals(activity.getString(res.R.string.productInfoTitle), activity.binding.titleText.getText().toString());
        Earphones.tap(activity.binding.iconImage);
        assertTrue(activity.isFinishing());
    }
}
