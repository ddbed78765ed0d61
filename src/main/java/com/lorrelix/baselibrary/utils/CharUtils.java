package com.lorrelix.baselibrary.utils;

/**
 * Character tests and case mapping for key codes.
 */
public class CharUtils {

    /**
     * True for Chinese, Japanese and Korean characters (Han, Hiragana, Katakana, Hangul).
     */
    public static boolean isCjkChar(int code) {
        if (!Character.isValidCodePoint(code)) {
            return false;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(code);
        return script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HANGUL;
    }

    public static boolean isLetter(int code) {
        return Character.isLetter(code);
    }

    public static int toUpperCode(int code) {
        return Character.toUpperCase(code);
    }

    /**
     * Upper-cases each character on its own, so the result keeps the input's length (unlike
     * String.toUpperCase, which turns "ß" into "SS").
     */
    public static char[] toUpperChars(char[] chars) {
        char[] upper = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            upper[i] = Character.toUpperCase(chars[i]);
        }
        return upper;
    }
}
