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

    public static boolean isEnglishMode() {
        return "english".equals(keyboardType);
    }
}
