package com.lorrelix.util;

import android.view.View;

import com.lorrelix.sound.SoundManager;

public class KeyFeedbackUtil {

    /**
     * The key-down feedback: the key sound and vibration, as the user's settings give them.
     */
    public static void perform(int primaryCode, View view) {
        if (view != null) {
            SoundManager.getInstance().playClickSound(view);
        }
    }
}
