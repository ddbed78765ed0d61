package com.lorrelix.baselibrary.utils;

import android.content.Context;

/**
 * First-launch and upgrade detection: setFlag compares the running version code with the one saved
 * by the previous start, then saves the running one.
 */
public class FlagUtils {
    private static final String KEY_FLAG_VERSION_CODE = "FLAG_VERSION_CODE";
    private static final String KEY_INSTALL_VERSION_CODE = "FLAG_INSTALL_VERSION_CODE";
    private static boolean firstLaunch;
    private static boolean upgraded;

    public static void setFlag(Context context, int versionCode) {
        int savedVersionCode = PreferenceUtils.getInt(context, KEY_FLAG_VERSION_CODE, -1);
        firstLaunch = savedVersionCode < 0;
        upgraded = savedVersionCode >= 0 && savedVersionCode < versionCode;
        if (firstLaunch) {
            PreferenceUtils.putInt(context, KEY_INSTALL_VERSION_CODE, versionCode);
        }
        if (savedVersionCode != versionCode) {
            PreferenceUtils.putInt(context, KEY_FLAG_VERSION_CODE, versionCode);
        }
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    /**
     * A new user still runs the version the app was installed with (no upgrade since).
     */
    public static boolean isNewUser() {
        int installed = PreferenceUtils.getInt(KEY_INSTALL_VERSION_CODE, -1);
        return installed >= 0 && installed == PreferenceUtils.getInt(KEY_FLAG_VERSION_CODE, -1);
    }

    /**
     * The auto-correct switches are on until the user turns them off (as the settings page and
     * CorrectHelper read them).
     */
    public static boolean isDefaultOn() {
        return true;
    }
}
