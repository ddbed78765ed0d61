package com.lorrelix.baseapp;

import java.util.HashSet;
import java.util.Set;

/**
 * Skins whose loading failed in this process; cleared when the app's deferred start-up runs.
 */
public class SkinErrorUtil {
    private static final Set<String> failedSkins = new HashSet<>();

    public static synchronized void reset() {
        failedSkins.clear();
    }
}
