/*
 * Looks up the channel on the first call and keeps it in a static field, so later calls ignore
 * their context.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The store channel the app was built for, from the manifest's meta-data "CHANNEL"; "" when
 * there is none.
 */
public class ChannelUtils {

    private static String channel;

    public static String getChannel(Context context) {
        if (channel == null) {
            String value = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get("CHANNEL") != null) {
                    // String.valueOf turns non-string meta-data, such as a number, into text.
                    value = String.valueOf(meta.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // Cached even after a failed lookup, so the lookup is never retried.
            channel = value;
        }
        return channel;
    }
}
