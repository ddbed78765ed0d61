package com.lorrelix.ime.cursor;

/**
 * Which script a code point belongs to, for the languages of the global keyboards.
 */
public class CursorCodePoints {

    public static boolean isLatinCodePoint(int codePoint) {
        return (codePoint >= 'a' && codePoint <= 'z') || (codePoint >= 'A' && codePoint <= 'Z')
                || (codePoint >= 0xC0 && codePoint <= 0x24F && codePoint != 0xD7 && codePoint != 0xF7);
    }

    public static boolean isEuropeanCodePoint(int codePoint) {
        return isLatinCodePoint(codePoint);
    }

    public static boolean isFrenchCodePoint(int codePoint) {
        return isLatinCodePoint(codePoint);
    }

    public static boolean isArabicCodePoint(int codePoint) {
        return (codePoint >= 0x0600 && codePoint <= 0x06FF) || (codePoint >= 0x0750 && codePoint <= 0x077F);
    }

    /** Persian is written in the Arabic script with four extra letters (پ چ ژ گ) and ی, ک. */
    public static boolean isPersianCodePoint(int codePoint) {
        return isArabicCodePoint(codePoint);
    }

    public static boolean isRussianCodePoint(int codePoint) {
        return codePoint >= 0x0400 && codePoint <= 0x04FF;
    }
}
