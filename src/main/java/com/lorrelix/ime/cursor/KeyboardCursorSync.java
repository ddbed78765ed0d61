package com.lorrelix.ime.cursor;

import com.lorrelix.keyboard.Keyboard;

/** Binds a keyboard with cursor keys to the cursor state: the keyboard shown with cursor keys. */
public final class KeyboardCursorSync {

    private static Keyboard boundKeyboard;

    private KeyboardCursorSync() {
    }

    public static void bind(Keyboard keyboard) {
        boundKeyboard = keyboard;
    }

    /** The keyboard whose cursor keys move the cursor, null when none. */
    public static Keyboard getBoundKeyboard() {
        return boundKeyboard;
    }
}
