package com.lorrelix.softkeyboard.view;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Tips shown when the keyboard opens: check() counts the openings the tips are timed by. */
public class KeyboardTipManager {

    private static final KeyboardTipManager INSTANCE = new KeyboardTipManager();

    private KeyboardTipManager() {
    }

    public static KeyboardTipManager getInstance() {
        return INSTANCE;
    }

    public void check(Context context) {
        int count = PreferenceUtils.getInt(context, "KEYBOARD_OPEN_COUNT", 0);
        PreferenceUtils.putInt(context, "KEYBOARD_OPEN_COUNT", count + 1);
    }
}
