package com.lorrelix.keyboard.config;

import android.util.TypedValue;
import android.widget.TextView;

import com.lorrelix.keyboard.Keyboard;

/** Text styles of key parts. */
public final class KeyStyles {
    private KeyStyles() {
    }

    /**
     * A preview of one character is drawn at twice the key height's third; longer labels shrink
     * to fit the key width.
     */
    public static void applyPreviewStyle(Keyboard.Key key, TextView previewView) {
        CharSequence text = previewView.getText();
        int length = text == null ? 0 : text.length();
        float size = key.height / 1.5f;
        if (length > 1) {
            size = Math.min(size, key.width * 1.6f / length);
        }
        previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
