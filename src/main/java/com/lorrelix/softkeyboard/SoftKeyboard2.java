package com.lorrelix.softkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.lorrelix.keyboard.ThemedKeyboard;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.iran.R;

import java.util.List;

/**
 * A keyboard of the input method, built from its {@link KeyboardConfig}.
 */
public class SoftKeyboard2 extends ThemedKeyboard {
    private static final int KEYCODE_DELETE = -5;
    /** The enter key's icon, put back when a field has no action label. */
    private Drawable enterIcon;
    /** Whether the current shift was set automatically. */
    private boolean autoShift;
    /** The height mode the keyboard was last sized with (see {@link #updateHeight}). */
    private int heightMode;
    /** Whether the action key stays dimmed with text in the field: true unless the editor names an action. */
    private boolean actionKeyDimmedByDefault = true;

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
        actionKeyDimmedByDefault = true;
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
        actionKeyDimmedByDefault = false;
    }

    /** The key under the finger now (drawn pressed), or null. */
    public Key getCurrentKey() {
        for (Key key : getKeys()) {
            if (key.pressed) {
                return key;
            }
        }
        return null;
    }

    /** The key that switches to the next language, which the language popup and key guide point at; or null. */
    public Key getNextKey() {
        for (Key key : getKeys()) {
            if (key.isLanguageKey) {
                return key;
            }
        }
        return null;
    }

    /** Turns the pressed highlight of the keys off (false), as after the key that switched keyboards. */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            return;
        }
        for (Key key : getKeys()) {
            key.pressed = false;
        }
    }

    /** Resizes the keyboard to the given height and keeps the height mode it was sized with. */
    public void updateHeight(int height, int mode) {
        heightMode = mode;
        setHeight(height);
    }

    public int getHeightMode() {
        return heightMode;
    }

    /** A dimmed action key is drawn in its normal state, an active one in its checked (lit) state. */
    public void setActionKeyDimmed(boolean dimmed) {
        Key key = getActionKey();
        if (key != null) {
            key.on = !dimmed;
        }
    }

    public boolean isActionKeyDimmedByDefault() {
        return actionKeyDimmedByDefault;
    }

    /** Whether the layout has the number row: a top row of the ten digits (Latin, Persian or Arabic). */
    public boolean isNumberRowOn() {
        if (rowInfo.getRowCount() == 0) {
            return false;
        }
        List<Key> top = rowInfo.getRow(0);
        if (top.size() < 10) {
            return false;
        }
        for (Key key : top) {
            if (!Character.isDigit(key.getPrimaryCode())) {
                return false;
            }
        }
        return true;
    }

    /** Whether the layout has cursor (arrow) keys, sent as the d-pad key codes. */
    public boolean hasCursorKeys() {
        for (Key key : getKeys()) {
            switch (key.getPrimaryCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
