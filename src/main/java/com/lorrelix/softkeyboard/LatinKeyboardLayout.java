package com.lorrelix.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import com.lorrelix.keyboard.KeyboardLayout;

/** The keyboard area of the container ({@code R.id.latin_keyboard_layout}) that holds the keyboard view. */
public class LatinKeyboardLayout extends KeyboardLayout {

    public LatinKeyboardLayout(Context context) {
        super(context);
    }

    public LatinKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
