/*
 * Checks ConstActivity's handwriting colour field. It shows DEF_PAINT_COLOR as lower-case
 * #aarrggbb, and its button parses the typed text back into DEF_PAINT_COLOR. Six digits are taken
 * as opaque, and a malformed value gives white. The static colour is saved when the test instance
 * is built and restored after each test, so one test's value does not leak into the next.
 */
package com.lorrelix;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.EditText;

import com.lorrelix.softkeyboard.kazakhstan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The handwriting colour screen: shows the current colour and sets it from the typed hex value. */
@RunWith(RobolectricTestRunner.class)
public class ConstActivityTest {

    /**
     * Captured when each test instance is constructed, before any test body changes the static
     * colour.
     */
    private final int saved = ConstActivity.Companion.getDEF_PAINT_COLOR();

    @After
    public void restore() {
        ConstActivity.Companion.setDEF_PAINT_COLOR(saved);
    }

    /**
     * Builds a fresh screen, types the text and presses the button. The parsed colour is then read
     * from the companion, not from the returned activity.
     */
    private ConstActivity applyColor(String text) {
        ConstActivity activity = Robolectric.buildActivity(ConstActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.hand_write_def_color)).setText(text);
        activity.findViewById(R.id.hand_write_btn).performClick();
        return activity;
    }

    @Test
    public void showsTheColourAndSetsATypedOne() {
        ConstActivity.Companion.setDEF_PAINT_COLOR(0xFFBBBBBB);
        ConstActivity activity = Robolectric.buildActivity(ConstActivity.class).setup().get();
        assertEquals("#ffbbbbbb",
                ((EditText) activity.findViewById(R.id.hand_write_def_color)).getText().toString());
        applyColor("#80112233");
        assertEquals(0x80112233, ConstActivity.Companion.getDEF_PAINT_COLOR());
    }

    @Test
    public void sixDigitsAreOpaque() {
        // Surrounding spaces are ignored and a missing alpha becomes FF, so " 112233 " gives
        // 0xFF112233.
        applyColor(" 112233 ");
        assertEquals(0xFF112233, ConstActivity.Companion.getDEF_PAINT_COLOR());
    }

    @Test
    public void aBadValueFallsBackToWhite() {
        // Five digits is neither the six- nor the eight-digit form, so the colour falls back to
        // Color.WHITE.
        applyColor("#12345");
        assertEquals(Color.WHITE, ConstActivity.Companion.getDEF_PAINT_COLOR());
    }
}
