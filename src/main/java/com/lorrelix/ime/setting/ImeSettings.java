package com.lorrelix.ime.setting;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Per-user input-helper settings: each helper type (email, URL, password, number ...) is on until the
 * user closes it (pref INPUT_HELPER_ENABLE_&lt;type&gt;).
 */
public class ImeSettings {

    private static final ImeSettings INSTANCE = new ImeSettings();

    private ImeSettings() {
    }

    public static ImeSettings getInstance() {
        return INSTANCE;
    }

    public boolean isHelperEnabled(int type) {
        return PreferenceUtils.getBoolean("INPUT_HELPER_ENABLE_" + type, true);
    }

    /** The helper of preset items (type 6). */
    public boolean isInsEnabled() {
        return isHelperEnabled(6);
    }

    /** The URL helper (type 2). */
    public boolean isUrlEnabled() {
        return isHelperEnabled(2);
    }

    /** The password helper (type 0). */
    public boolean isPswEnabled() {
        return isHelperEnabled(0);
    }

    /** The email helper (type 1). */
    public boolean isEmailEnabled() {
        return isHelperEnabled(1);
    }

    /** The emoji repeat helper (type 7). */
    public boolean isEmojiEnabled() {
        return isHelperEnabled(7);
    }

    /** The user closed the helper of this type: it stays off. */
    public void closeInputHelper(Context context, int type) {
        PreferenceUtils.putBoolean(context, "INPUT_HELPER_ENABLE_" + type, false);
    }
}
