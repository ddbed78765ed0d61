package com.lorrelix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field inside the keyboard (the translate bar's input). While one is active the keys type
 * into it instead of into the editor of the app.
 */
public class KeyboardEditText extends AppCompatEditText {
    private static boolean active;

    public KeyboardEditText(Context context) {
        super(context);
        editText = this;
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = this;
    }

    /** The field last made or focused: the text the translate bar works on. */
    private static KeyboardEditText editText;

    public static KeyboardEditText getEditText() {
        return editText;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            editText = this;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
