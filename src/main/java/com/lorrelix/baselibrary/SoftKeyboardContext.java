package com.lorrelix.baselibrary;

import android.inputmethodservice.InputMethodService;

/** The base of the keyboard's input method service; the running service is reachable from anywhere. */
public abstract class SoftKeyboardContext extends InputMethodService {
    private static SoftKeyboardContext instance;

    public static SoftKeyboardContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
