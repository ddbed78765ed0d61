package com.lorrelix.keyboard.config;

import android.app.Application;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.List;

/**
 * The keyboard's Application base: on create it builds the keyboard layout list from
 * {@link #createKeyboardConfigs()}, initialises it and hands over to {@link #onAppInit(KeyboardApp)}.
 * When the keyboard type changes the list is built again.
 */
public abstract class KeyboardApp extends Application {

    public static KeyboardApp instance;

    private KeyboardConfigSet keyboardConfigSet;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initKeyboardConfigs();
        onAppInit(this);
    }

    public KeyboardConfigSet getKeyboardConfigSet() {
        if (keyboardConfigSet == null) {
            keyboardConfigSet = new KeyboardConfigSet(createKeyboardConfigs());
        }
        return keyboardConfigSet;
    }

    public void initKeyboardConfigs() {
        getKeyboardConfigSet();
    }

    public void onKeyboardTypeChanged() {
        keyboardConfigSet = null;
        initKeyboardConfigs();
    }

    /** Whether pressed keys show their preview bubble (the key preview setting, on unless turned off). */
    public boolean isKeyPreviewEnabled() {
        return PreferenceUtils.getBoolean(this, "IS_KEY_PREVIEW_OPEN", true);
    }

    protected abstract List<KeyboardConfig> createKeyboardConfigs();

    protected void onAppInit(KeyboardApp app) {
    }
}
