/*
 * Builds an English-named SoftKeyboard2 from a layout XML and checks the state it keeps. It covers
 * whether the action key starts dimmed for a given editor action and input type, whether a layout
 * counts as having a number row, and how updateHeight rescales the keys. Each test builds its own
 * keyboard, so no state carries over between tests.
 */
package com.lorrelix.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard state the service reads and sets: action key dimming, number row, height. */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboard2StateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the layout resource varies and the config name stays "english". The Persian layout in
     * the number-row test therefore differs from the English cases by its XML alone.
     */
    private SoftKeyboard2 keyboard(int xml) {
        return new SoftKeyboard2(context, KeyboardConfig.builder().name("english").xmlRes(xml).build());
    }

    @Test
    public void anEditorActionLightsTheActionKeyWhileTextIsTyped() {
        SoftKeyboard2 keyboard = keyboard(R.xml.keyboard_english);
        keyboard.updateEnterKey(context.getResources(), EditorInfo.IME_ACTION_SEND, "", InputType.TYPE_CLASS_TEXT);
        assertFalse(keyboard.isActionKeyDimmedByDefault());
        // Passing the default back in sets the state from it. The default is false here, so the
        // key's on flag is true, and forcing dimmed afterwards clears it.
        keyboard.setActionKeyDimmed(keyboard.isActionKeyDimmedByDefault());
        assertTrue(keyboard.getActionKey().on);
        keyboard.setActionKeyDimmed(true);
        assertFalse(keyboard.getActionKey().on);
    }

    @Test
    public void aMultiLineFieldKeepsThePlainEnterKeyDimmed() {
        SoftKeyboard2 keyboard = keyboard(R.xml.keyboard_english);
        // This is the same SEND action as the first test plus the multi-line flag, and that flag
        // alone flips the default to dimmed.
        keyboard.updateEnterKey(context.getResources(), EditorInfo.IME_ACTION_SEND, "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        assertTrue(keyboard.isActionKeyDimmedByDefault());
    }

    @Test
    public void theNumberRowIsATopRowOfDigitsInAnyScript() {
        assertFalse(keyboard(R.xml.keyboard_english).isNumberRowOn());
        assertTrue(keyboard(R.xml.keyboard_english_with_row).isNumberRowOn());
        assertTrue(keyboard(R.xml.keyboard_persian_swift_with_row_ar).isNumberRowOn());
    }

    @Test
    public void updateHeightScalesTheRowsAndKeepsTheMode() {
        SoftKeyboard2 keyboard = keyboard(R.xml.keyboard_english);
        int height = keyboard.getHeight();
        // Doubling the height means that, with starting height H, the last key's bottom edge (y +
        // height) must land exactly at 2H. That shows the rows are rescaled rather than only the
        // total changing, and mode 1 is stored as given.
        keyboard.updateHeight(height * 2, 1);
        assertEquals(height * 2, keyboard.getHeight());
        assertEquals(1, keyboard.getHeightMode());
        Keyboard.Key last = keyboard.getKeys().get(keyboard.getKeys().size() - 1);
        assertEquals(height * 2, last.y + last.height);
    }
}
