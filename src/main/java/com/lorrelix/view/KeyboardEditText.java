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
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
