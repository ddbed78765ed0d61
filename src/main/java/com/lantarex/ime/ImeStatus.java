package com.lantarex.ime;

/** Keyboard status shared with the engine. */
public final class ImeStatus {

    /** Id of the keyboard now shown (set on every keyboard switch). */
    public static String currentKeyboardId;

    private ImeStatus() {
    }
}
