/*
 * Sorts a transfer's average speed into 50 KB/s bands and its duration into time bands, then sends
 * both as one EventTracker event keyed by the transfer type. getFileSize gives the byte count for
 * a local file path; it returns 0 for an empty path, a missing file or a path that is not a file.
 */
package com.lorrelix.util;

import android.text.TextUtils;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;

import java.io.File;

public class NetworkSpeedReporter {

    public static void reportSpeed(long during, long size, String type) {
        // Nothing is sent when size or duration is zero or negative, which also avoids dividing by
        // zero.
        if (size > 0 && during > 0) {
            // Converts bytes to KB and milliseconds to seconds, then takes the band index. For
            // example, 512000 bytes in 2000 ms is 500 KB over 2 s, or 250 KB/s, giving index 5 and
            // the label "250 <= speed < 300KB/s". Index 40 or more, meaning 2000 KB/s and up,
            // collapses into ">= 2000".
            int i = (int) (((double) size / 1024) / ((double) during / 1000) / 50);
            String speed;
            if (i >= 40) {
                speed = ">= 2000";
            } else {
                speed = 50 * i + " <= speed < " + 50 * (i + 1) + "KB/s";
            }

            if (!TextUtils.isEmpty(speed)) {
                new EventTracker(BaseApp.appContext).setEvent("netSpeed")
                        .addParam(type, speed)
                        .addParam(type + "_time", formatTimeBucket(during))
                        .send();
            }
        }

    }


    public static long getFileSize(String file) {
        long size = 0;
        try {
            if (TextUtils.isEmpty(file)) {
                return 0;
            }
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                size = f.length();
            }
        } catch (Exception e) {

        }
        return size;
    }


    public static String formatTimeBucket(long during) {

        // Truncates to whole seconds before banding, e.g. 7000 ms gives 7 and "5 < time <= 8", and
        // anything under 2000 ms gives "time <= 1".
        int second = (int) (during / 1000);
        if (second <= 1) {
            return "time <= 1";
        } else if (second <= 2) {
            return "1 < time <= 2";
        } else if (second <= 3) {
            return "2 < time <= 3";
        } else if (second <= 4) {
            return "3 < time <= 4";
        } else if (second <= 5) {
            return "4 < time <= 5";
        } else if (second <= 8) {
            return "5 < time <= 8";
        } else if (second <= 10) {
            return "8 < time <= 10";
        } else if (second <= 15) {
            return "10 < time <= 15";
        } else if (second <= 20) {
            return "15 < time <= 20";
        } else if (second <= 30) {
            return "20 < time <= 30";
        } else {
            return "time > 30";
        }
    }

}
