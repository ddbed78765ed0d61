package com.lorrelix.keyboard;

/** The type of the keyboard on screen, as the skin's per-key entries name it ("english", "latin_four" ...). */
public final class KeyboardSettings {
    private static String keyboardType = "";

    private KeyboardSettings() {
    }

    public static void setKeyboardType(String type) {
        keyboardType = type == null ? "" : type;
    }

    public static String getKeyboardType() {
        return keyboardType;
    }

    /** Whether the voice key may start voice input (the voice setting, on unless turned off). */
    public static boolean isVoiceEnabled() {
        return com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean("IS_VOICE_OPEN", true);
    }

    /** The voice key's mode as reported daily: 1 while voice input is on, 0 when turned off. */
    public static int getVoiceTypingMode() {
        return isVoiceEnabled() ? 1 : 0;
    }

    /** How long a key is held before its long press (popup keys) starts, in ms. */
    public static String getPressDelay() {
        return String.valueOf(PointerTracker.LONG_PRESS_TIMEOUT);
    }

    public static boolean isEnglishMode() {
        return "english".equals(keyboardType);
    }
}
