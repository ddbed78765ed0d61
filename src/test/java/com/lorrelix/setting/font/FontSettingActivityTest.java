package com.lorrelix.setting.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A font picked on the font screen is stored, and the keyboard's font handler reads it back. */
@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest extends com.lorrelix.ime.ImeHost {

    private static RecyclerView list(FontSettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void choosingAFontStoresItAndTheKeyboardReadsIt() {
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        RecyclerView list = list(activity);
        // row 0 is the title, 1 the system font, 2 the first font file
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("irsans.ttf", PreferenceUtils.getString("DEFAULT_FONT", "default"));
        assertEquals("irsans.ttf", Environment.getInstance().getFont());
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("dialog", test.getStringExtra("font_extra"));

        // the launcher started again, then a keyboard (each its own process): its keys are drawn in the stored font
        assertNotNull(keyTypefaceAfterRestart("irsans.ttf"));

        // the system font chosen again: the keys are drawn in the default typeface
        activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(keyTypefaceAfterRestart("default"));
    }

    private android.graphics.Typeface keyTypefaceAfterRestart(String font) {
        Environment.getInstance().setFont("none");
        Robolectric.buildActivity(com.lorrelix.MainActivity.class).setup();
        startService(android.text.InputType.TYPE_CLASS_TEXT);
        assertEquals(font, Environment.getInstance().getFont());
        return ((com.lorrelix.keyboard.KeyboardView) inputView.findViewById(R.id.keyboard_view)).getKeyTypeface();
    }

    @Test
    public void theSystemFontOpensTheTypingTestWithoutTheFontTip() {
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("default", PreferenceUtils.getString("DEFAULT_FONT", ""));
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("font_extra"));
    }
}
