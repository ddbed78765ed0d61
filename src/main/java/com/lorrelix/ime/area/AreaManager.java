package com.lorrelix.ime.area;

/** The area (keyboard) types of the keyboard, as ime codes; the default one is used when no type was chosen. */
public final class AreaManager {

    /** The Persian keyboard (ime code 8, KeyboardLayoutUtils.getPersianImeCode()), the default type. */
    public static final int DEFAULT_TYPE = 8;

    private AreaManager() {
    }

    public static int getDefaultType() {
        return DEFAULT_TYPE;
    }
}
