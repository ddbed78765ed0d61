package com.lorrelix.quicktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * K9: the clipboard board is the same panel in paste mode. Its history lives in Room; with no
 * database available the board shows its empty tip instead of failing, and the toolbar can switch
 * the open panel between the board and the quick texts.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteBoardPanelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void boardWithoutHistoryShowsTipAndSwitchesToQuickTexts() throws Exception {
        QuickLayout panel = QuickLayoutFactory.create(context, 300, true);
        new FrameLayout(context).addView(panel);
        panel.bind(null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        TextView tip = (TextView) panel.getChildAt(1);
        assertTrue(panel.isPasteMode());
        assertTrue(panel.getItems().isEmpty());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(context.getString(R.string.paste_empty_tips), tip.getText().toString());

        panel.setPasteMode(false);
        assertFalse(panel.getItems().isEmpty());
        assertEquals(View.GONE, tip.getVisibility());
    }
}
