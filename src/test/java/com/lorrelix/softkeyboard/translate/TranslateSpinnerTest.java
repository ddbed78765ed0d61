/*
 * Builds TranslateSpinnerAdapter over plain language names and checks measureMaxWidth against the
 * rows the adapter makes. A drop-down row for a short name must take the widest measured width,
 * while the selected view still shows its own name. A second test shows that each adapter keeps
 * its measured width and returns it again on a later measure.
 */
package com.lorrelix.softkeyboard.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The translate bar's language spinner gives every drop-down row the widest name's width. */
@RunWith(RobolectricTestRunner.class)
public class TranslateSpinnerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dropDownRowsShareTheWidestLanguageWidth() {
        String[] names = {"Fa", "English and a long name", "Ar"};
        TranslateSpinnerAdapter adapter = new TranslateSpinnerAdapter(context, names);
        FrameLayout parent = new FrameLayout(context);

        // The width is measured before any row is made, so getDropDownView can size the row from
        // it.
        int widest = adapter.measureMaxWidth(parent);
        TextView shortRow = (TextView) adapter.getDropDownView(0, null, parent);
        TextView title = (TextView) adapter.getView(1, null, parent);

        assertTrue(widest > 0);
        assertEquals("Fa", shortRow.getText().toString());
        assertEquals(widest, shortRow.getLayoutParams().width);
        assertEquals("English and a long name", title.getText().toString());
    }

    @Test
    public void widthOnlyGrowsAcrossMeasures() {
        TranslateSpinnerAdapter adapter = new TranslateSpinnerAdapter(context, new String[]{"A long language name"});
        FrameLayout parent = new FrameLayout(context);
        int wide = adapter.measureMaxWidth(parent);
        TranslateSpinnerAdapter narrow = new TranslateSpinnerAdapter(context, new String[]{"A"});
        // The narrow adapter measures less on the same parent. Measuring the wide one again still
        // returns its first value, so one adapter's width does not change another's.
        assertTrue(narrow.measureMaxWidth(parent) < wide);
        assertEquals(wide, adapter.measureMaxWidth(parent));
    }
}
