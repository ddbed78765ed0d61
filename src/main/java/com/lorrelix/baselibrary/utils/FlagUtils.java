package com.lorrelix.baselibrary.utils;

import android.content.Context;

/**
 * First-launch and upgrade detection: setFlag compares the running version code with the one saved
 * by the previous start, then saves the running one.
 */
public class FlagUtils {
    private static final String KEY_FLAG_VERSION_CODE = "FLAG_VERSION_CODE";
    private static boolean firstLaunch;
    private static boolean upgraded;

    public static void setFlag(Context context, int versionCode) {
        int savedVersionCode = PreferenceUtils.getInt(context, KEY_FLAG_VERSION_CODE, -1);
        firstLaunch = savedVersionCode < 0;
        upgraded = savedVersionCode >= 0 && savedVersionCode < versionCode;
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
}
