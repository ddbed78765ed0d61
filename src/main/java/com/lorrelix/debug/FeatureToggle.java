package com.lorrelix.debug;

/**
 * The debug switch: while it is on, the home screen shows its debug buttons. It is on only in a
 * run started with the system property lorrelix.debug=true.
 */
public class FeatureToggle {

    public static boolean isEnabled() {
        return Boolean.getBoolean("lorrelix.debug");
    }
}
