package com.lorrelix.softkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lorrelix.keyboard.ThemedKeyboard;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.iran.R;

/**
 * A keyboard of the input method, built from its {@link KeyboardConfig}.
 */
public class SoftKeyboard2 extends ThemedKeyboard {
    private static final int KEYCODE_DELETE = -5;
    /** The enter key's icon, put back when a field has no action label. */
    private Drawable enterIcon;
    /** Whether the current shift was set automatically. */
    private boolean autoShift;

    public SoftKeyboard2(Context context, KeyboardConfig config) {
        super(context, config);
    }

    /** The name of the config the keyboard was built from ("persian", "english", "symbolA" ...). */
    public String getKeyboardName() {
        return getId();
    }

    /** Shift key press: off, then shifted for one letter, then locked, then off again. */
    public void nextShiftState() {
        if (isShiftLocked()) {
            setShifted(false);
        } else if (isShifted()) {
            setShiftLocked(true);
        } else {
            setShifted(true);
        }
    }

    /** The shift state as a number: 0 off, 1 shifted for one letter, 2 locked. */
    public int getShiftState() {
        if (isShiftLocked()) {
            return 2;
        }
        return isShifted() ? 1 : 0;
    }

    /** Sets the shift state by its number (see {@link #getShiftState()}); other values turn shift off. */
    public void setShiftState(int state) {
        if (state == 2) {
            setShiftLocked(true);
        } else {
            setShifted(state == 1);
        }
        if (state != 1) {
            autoShift = false;
        }
    }

    /** Turns shift off, locked or not, and forgets an automatic shift. */
    public void resetShiftState() {
        setShiftState(0);
    }

    /** Marks the shift as set automatically (start of a sentence) rather than by the user. */
    public void setAutoShift(boolean autoShift) {
        this.autoShift = autoShift;
    }

    public void setDeleteIcon(Drawable icon) {
        for (Key key : getKeys()) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == KEYCODE_DELETE) {
                key.icon = icon;
            }
        }
    }

    public void setEnterIcon(Drawable icon) {
        Key key = getActionKey();
        if (key != null) {
            key.icon = icon;
            enterIcon = icon;
        }
    }

    /** The layout's input type (1 for the composing layouts), which the prediction engine is told. */
    public int getInputMode() {
        return getConfig().getInputType();
    }

    /** Labels the key that goes back to the letters (code -70) with the language's letters ("abc" ...). */
    public void setLanguageLabel(String label) {
        for (Key key : getKeys()) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == -70) {
                key.label = label;
            }
        }
    }

    /**
     * Labels the enter key with the editor's action (go, search, send, next, previous, done); a
     * multi-line field or an editor without an action keeps the key's own label and icon.
     */
    public void updateEnterKey(Resources res, int imeOptions, String languageSuffix, int inputType) {
        Key key = getActionKey();
        if (key == null) {
            return;
        }
        if (enterIcon == null) {
            enterIcon = key.icon;
        }
        key.label = key.baseLabel;
        key.icon = enterIcon;
        boolean multiLine = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        if (multiLine || (imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return;
        }
        int label;
        switch (imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.ime_action_go;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.ime_action_search;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.ime_action_send;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.ime_action_next;
                break;
            case EditorInfo.IME_ACTION_PREVIOUS:
                label = R.string.ime_action_previous;
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = R.string.ime_action_done;
                break;
            default:
                return;
        }
        key.label = res.getString(label);
        key.icon = null;
    }
}
