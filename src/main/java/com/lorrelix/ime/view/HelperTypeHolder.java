package com.lorrelix.ime.view;

/** Holds the input-helper type now shown (email, URL, password, number ...), -1 when none. */
public final class HelperTypeHolder {

    private static int currentType = -1;

    private HelperTypeHolder() {
    }

    public static int getCurrentType() {
        return currentType;
    }

    public static void setCurrentType(int type) {
        currentType = type;
    }
}
