package com.lantarex.ime;

/**
 * Whether typed words go through the conversion dictionary; the application turns it off at start.
 */
public class ConvertDictUtils {
    private static final ConvertDictUtils INSTANCE = new ConvertDictUtils();
    private volatile boolean enabled;

    private ConvertDictUtils() {
    }

    public static ConvertDictUtils getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
