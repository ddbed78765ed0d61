/*
 * Drives the input method service without touch events. press finds a key on the shown keyboard
 * and calls the service's onKey as the keyboard view would, and direct onKeyPressed/onKeyCancel
 * calls stand in for a space fling. Each test sets the starting language through SELECTED_IME,
 * starts the service with an editor of a given input type, and checks the editor text, the
 * switcher's layout code, the toolbar's button order, or the keyboard's laid-out width and height.
 * Mini settings and popups are reached by clicking views found by id or label, with idle after
 * each action so posted work completes.
 */
package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.common.ButtonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The input method service as Android runs it, driven through its keys. */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest extends ImeHost {
    private String layout() {
        return ime.getKeyboardSwitcher().getCurrentImeCode();
    }

    /** The key of the shown keyboard with this first code (a letter key's code is its letter). */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        // The message includes the current layout code, so a key missing after a switch shows
        // which keyboard was up.
        throw new AssertionError("no key " + code + " on " + layout());
    }

    /** Sends the key as the keyboard view does when it is tapped. */
    private void press(int code) {
        Keyboard.Key key = key(code);
        // The key's first code, the key itself, 0, its whole codes array and true are passed
        // straight to the service, bypassing the view's touch handling.
        ime.onKey(key.codes[0], key, 0, key.codes, true);
        idle();
    }

    private void type(String text) {
        text.codePoints().forEach(this::press);
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void typesEnglishWithShiftDeleteSpaceAndEnter() {
        PreferenceUtils.putInt("SELECTED_IME", 2);
        startService(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        assertEquals("english", layout());

        // Shift before "hix" capitalises only the H. Then -5 removes the x and -7 adds a space.
        // Enter adds a newline because the field is multi-line.
        press(Keyboard.KEYCODE_SHIFT);
        type("hix");
        press(-5);
        press(-7);
        type("yo");
        press(Keyboard.KEYCODE_ENTER);
        assertEquals("Hi yo\n", text());

        // Shift twice locks the capitals until shift is pressed again.
        press(Keyboard.KEYCODE_SHIFT);
        press(Keyboard.KEYCODE_SHIFT);
        type("ok");
        // Once the lock is released, "s" comes out lower case.
        press(Keyboard.KEYCODE_SHIFT);
        type("s");
        assertEquals("Hi yo\nOKs", text());
    }

    @Test
    public void spaceSwipeSwitchesLanguageAndPersianLettersReachTheEditor() {
        PreferenceUtils.putInt("SELECTED_IME", 2);
        startService(InputType.TYPE_CLASS_TEXT);
        Keyboard.Key space = key(-7);
        // A horizontal fling on space: the view sends onKeyPressed for right, onKeyCancel for left.
        ime.onKeyPressed(space);
        idle();
        assertEquals("persian", layout());
        // The Persian letters are typed by code point on the persian layout, and the space after
        // them is committed as well.
        type("سلام");
        press(-7);
        assertEquals("سلام ", text());

        // A cancel on space switches the other way, back to english.
        ime.onKeyCancel(key(-7));
        idle();
        assertEquals("english", layout());
    }

    @Test
    public void theBarsEmojiButtonStandsAtTheReadingStartOfEachLanguage() {
        PreferenceUtils.putInt("SELECTED_IME", 2);
        startService(InputType.TYPE_CLASS_TEXT);
        List<Integer> english = barButtonsFromTheLeft();
        // On English the left button leads and settings ends the row. On Persian, settings leads
        // and the right button ends it, so the order is mirrored.
        assertEquals(R.id.left_button, (int) english.get(0));
        assertEquals(R.id.setting, (int) english.get(english.size() - 1));

        ime.onKeyPressed(key(-7));
        idle();
        assertEquals("persian", layout());
        List<Integer> persian = barButtonsFromTheLeft();
        assertEquals(R.id.setting, (int) persian.get(0));
        assertEquals(R.id.right_button, (int) persian.get(persian.size() - 1));
    }

    /** The ids of the toolbar's shown buttons, from the left, once the keyboard is laid out. */
    private List<Integer> barButtonsFromTheLeft() {
        // Layout comes first because the sort reads each button's bounds.
        layOut();
        // The sort works on a copy, leaving the container's own list in its order.
        List<ButtonInfo> buttons = new ArrayList<>(ime.getCandidateView().getCandidateRowView().getButtonContainer().getButtons());
        // Only GONE buttons are dropped; INVISIBLE ones keep their place.
        buttons.removeIf(button -> button.getVisibility() == View.GONE);
        buttons.sort(Comparator.comparingInt(button -> button.getBounds().left));
        List<Integer> ids = new ArrayList<>();
        buttons.forEach(button -> ids.add(button.getId()));
        return ids;
    }

    @Test
    public void numberFieldGetsTheNumberKeyboard() {
        // No SELECTED_IME is written here; the number input type alone gives the number layout.
        // Typing 4 and 2 and then pressing -5 leaves "4".
        startService(InputType.TYPE_CLASS_NUMBER);
        assertEquals("number", layout());
        type("42");
        press(-5);
        assertEquals("4", text());
    }

    @Test
    public void numberKeyShowsTheNumberPadThenSymbolsAndAbcGoesBack() {
        // SELECTED_IME 8 starts on persian. Then -6 opens number, -10 opens a layout whose code
        // starts with "symbol", and -70 returns to persian. The digit typed in between stays in
        // the text.
        PreferenceUtils.putInt("SELECTED_IME", 8);
        startService(InputType.TYPE_CLASS_TEXT);
        type("با");
        press(-6);
        assertEquals("number", layout());
        type("2");
        press(-10);
        assertTrue(layout(), layout().startsWith("symbol"));
        press(-70);
        assertEquals("persian", layout());
        assertEquals("با2", text());
    }

    @Test
    public void oneHandButtonsNarrowTheKeyboardAndFullRestoresIt() {
        startService(InputType.TYPE_CLASS_TEXT);
        int full = keyboardWidth();
        View fullButton = inputView.findViewById(com.lorrelix.softkeyboard.iran.R.id.leftFull);
        assertEquals(View.GONE, fullButton.getVisibility());

        // The rightNav button narrows the keyboard and shows leftFull, and clicking leftFull
        // restores the first width and hides it again.
        inputView.findViewById(com.lorrelix.softkeyboard.iran.R.id.rightNav).performClick();
        idle();
        int narrow = keyboardWidth();
        assertTrue(narrow + " < " + full, narrow < full);
        assertEquals(View.VISIBLE, fullButton.getVisibility());

        fullButton.performClick();
        idle();
        assertEquals(full, keyboardWidth());
        assertEquals(View.GONE, fullButton.getVisibility());
    }

    @Test
    public void passwordFieldTypesOnEnglishAndTheNextTextFieldGetsPersianBack() {
        PreferenceUtils.putInt("SELECTED_IME", 8);
        startService(InputType.TYPE_CLASS_TEXT);
        assertEquals("persian", layout());

        // The password variation switches the layout to english. A plain text field edited
        // afterwards brings persian back, so the language from before the password field is kept.
        edit(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals("english", layout());
        type("pw");
        assertEquals("pw", text());

        edit(InputType.TYPE_CLASS_TEXT);
        assertEquals("persian", layout());
    }

    private int keyboardWidth() {
        layOut();
        assertNotNull(ime.getKeyboardView());
        return ime.getKeyboardView().getWidth();
    }

    /** Taps the view in this group (or its groups) that reads this label. */
    private static void tap(ViewGroup group, String label) {
        // Depth-first search. A matching TextView at one level is clicked and ends that level's
        // loop, but a match found inside a nested group does not stop the outer loop, so a later
        // sibling with the same label may also be clicked.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                child.performClick();
                idle();
                return;
            } else if (child instanceof ViewGroup) {
                tap((ViewGroup) child, label);
            }
        }
    }

    /** Opens the mini settings from the candidate bar (they open on the next frame) and taps an item. */
    private void miniSetting(int item) {
        tapBarButton(R.id.setting);
        // Dispatching pre-draw on the container runs that frame's work now, so the mini setting
        // view exists when it is searched.
        ime.getKeyboardContainer().getViewTreeObserver().dispatchOnPreDraw();
        tap(inputView.findViewById(R.id.mini_setting_view_root), ime.getString(item));
    }

    /** Taps the item of the popup shown last over the keys. */
    private void tapPopup(String item) {
        // Takes the latest popup window the shadow application recorded, so it must be called
        // right after the action that opened that popup.
        tap((ViewGroup) shadowOf(ime.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    @Test
    public void oneHandPopupPutsTheKeysLeftAndNormalBringsThemBack() {
        startService(InputType.TYPE_CLASS_TEXT);
        int full = keyboardWidth();
        miniSetting(R.string.mini_setting_one_hand);
        tapPopup(ime.getString(R.string.quick_tool_left));
        assertTrue(keyboardWidth() + " < " + full, keyboardWidth() < full);
        // Left one-hand mode places the keyboard layout at x 0; the ▭ item then restores the full
        // width.
        assertEquals(0, ime.getKeyboardContainer().getKeyboardLayout().getLeft());
        miniSetting(R.string.mini_setting_one_hand);
        tapPopup("▭");
        assertEquals(full, keyboardWidth());
    }

    @Test
    public void floatItemFloatsTheKeyboardAndItsCloseHandleDocksIt() {
        startService(InputType.TYPE_CLASS_TEXT);
        miniSetting(R.string.mini_setting_float);
        assertTrue(FloatingKeyboard.isFloating());
        // The close handle is in the service window's decor view rather than in inputView;
        // floating is checked through FloatingKeyboard's static state.
        View close = ime.getWindow().getWindow().getDecorView().findViewById(R.id.float_close);
        close.performClick();
        idle();
        assertFalse(FloatingKeyboard.isFloating());
    }

    @Test
    public void heightPopupMakesTheKeysTaller() {
        startService(InputType.TYPE_CLASS_TEXT);
        layOut();
        int height = ime.getKeyboardView().getHeight();
        miniSetting(R.string.mini_setting_height);
        tapPopup("+");
        // Height is measured after a layout pass both before and after the + item, so the
        // comparison is between two laid-out sizes.
        layOut();
        assertTrue(ime.getKeyboardView().getHeight() + " > " + height, ime.getKeyboardView().getHeight() > height);
    }
}
