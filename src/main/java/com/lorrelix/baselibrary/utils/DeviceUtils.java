package com.lorrelix.baselibrary.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Devices on which the next-word (BPE) model is loaded: always (open list) or on request
 * (optional list). No device is listed in this build.
 */
public class DeviceUtils {
    private static final Set<String> BPE_OPEN_MODELS = new HashSet<>(Arrays.asList());
    private static final Set<String> BPE_OPTIONAL_MODELS = new HashSet<>(Arrays.asList());

    public static boolean isBpeOpenDevice() {
        return BPE_OPEN_MODELS.contains(Build.MODEL);
    }

    public static boolean isBpeOptionalDevice() {
        return BPE_OPTIONAL_MODELS.contains(Build.MODEL);
    }
}
