package com.lorrelix.ime.area;

/** Whether the editor being typed into belongs to this app (e.g. a search field in the app's own panels). */
public final class InputAreaHelper {

    private static boolean internalInput;

    private InputAreaHelper() {
    }

    public static boolean isInternalInput() {
        return internalInput;
    }

    public static void setInternalInput(boolean internal) {
        internalInput = internal;
    }
}
