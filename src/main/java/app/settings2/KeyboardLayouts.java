/*
 * Names keyboard layouts by string and chooses, once per class initialization, the layouts enabled
 * for the current keyboard mode. Reading one of the constant string or int fields does not
 * initialize the class. The static block runs on the first access to enabledLayouts and calls
 * KeyboardMode.getMode() just once. A later mode change leaves enabledLayouts as first chosen
 * unless other code assigns it again.
 */
package app.settings2;

import mode.KeyboardMode;

public class KeyboardLayouts {
    /**
     * Several of these names are repeated by Alt or B constants below that hold the identical
     * string; for example frenchLayout, frenchLayoutAlt and frenchLayoutB all equal "french" and
     * compare equal.
     */
    public static final String frenchLayout = "french";
    public static final String latinLayout = "latin";
    public static final String russianLayout = "russian";
    public static final String englishLayout = "english";
    public static final String uzbekLayout = "uzbek";
    public static final String persianLayout = "persian";
    public static final String azerbaijanLayout = "azeribaijan";
    public static final String turkmenLayout = "turkmen";
    public static final String indonesiaLayout = "indonesia";
    public static final String persianIosLayout = "persianios";
    public static final String kzLatin2Layout = "kzlatin2";

    /**
     * Each "global_" name here is repeated by an Alt constant below with the same value.
     * globalFrenchLayout appears only once, and frenchLayoutAlt in this group holds the plain
     * "french".
     */
    public static final String globalKoreaLayout = "global_korea";
    public static final String globalTurkeyLayout = "global_turkey";
    public static final String globalArabicLayout = "global_arabic";
    public static final String frenchLayoutAlt = "french";
    public static final String globalPersianLayout = "global_persian";
    public static final String globalRussianLayout = "global_russian";
    public static final String globalSpanishLayout = "global_spanish";
    public static final String globalItalyLayout = "global_italy";
    public static final String globalGermanLayout = "global_german";
    public static final String globalAzerbaijanLayout = "global_azerbaijan";
    public static final String globalChineseLayout = "global_chinese";

    public static final String arabicLayout = "arabic";
    public static final String latinLayoutAlt = "latin";
    public static final String latin9Layout = "latin9";
    public static final String latinFourLayout = "latin_four";
    public static final String russianLayoutAlt = "russian";
    public static final String englishLayoutAlt = "english";
    public static final String english9Layout = "english9";

    public static final String uzbekLayoutAlt = "uzbek";
    public static final String persianLayoutAlt = "persian";
    public static final String cyrillicLayout = "cyrillic";

    public static final String numberLayout = "number";
    public static final String numberArabicLayout = "number_arabic";
    public static final String frenchLayoutB = "french";

    public static final String globalKoreaLayoutAlt = "global_korea";
    public static final String globalTurkeyLayoutAlt = "global_turkey";
    public static final String globalArabicLayoutAlt = "global_arabic";
    public static final String globalFrenchLayout = "global_french";

    public static final String globalPersianLayoutAlt = "global_persian";
    public static final String globalRussianLayoutAlt = "global_russian";
    public static final String globalSpanishLayoutAlt = "global_spanish";
    public static final String globalItalyLayoutAlt = "global_italy";
    public static final String globalGermanLayoutAlt = "global_german";
    public static final String globalAzerbaijanLayoutAlt = "global_azerbaijan";
    public static final String globalChineseLayoutAlt = "global_chinese";

    /**
     * Symbol layout names are mixed-case, such as "symbolANormal", so they match only in that
     * exact case.
     */
    public static final String symbolALayout = "symbolA";
    public static final String symbolANormalLayout = "symbolANormal";
    public static final String symbolBLayout = "symbolB";
    public static final String symbolAGlobalLayout = "symbolAGlobal";
    public static final String symbolBGlobalLayout = "symbolBGlobal";
    public static final String arabicLayoutAlt = "arabic";

    /**
     * Public and not final, so any class may replace the array or change its elements after the
     * static block sets it. Every branch assigns it, but if getMode throws, class initialization
     * fails with ExceptionInInitializerError.
     */
    public static String[] enabledLayouts;
    /**
     * Each value equals the number in the constant's name. code2b and code3b repeat 2 and 3, so a
     * switch cannot use code2 and code2b as two separate case labels.
     */
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10 = 10;
    public static final int code11 = 11;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code20 = 20;
    public static final int code30 = 30;
    public static final int code31 = 31;
    public static final int code32 = 32;
    public static final int code33 = 33;
    public static final int code34 = 34;
    public static final int code35 = 35;
    public static final int code36 = 36;
    public static final int code37 = 37;
    public static final int code38 = 38;
    public static final int code39 = 39;
    public static final int code40 = 40;
    public static final int code0 = 0;
    public static final int codeMinus1 = -1;
    public static final int code2b = 2;
    public static final int code3b = 3;

    static {
        // Each branch builds a fresh array and keeps its order; for example mode 6 gives latin,
        // uzbek, russian with no english entry, and mode 9 gives latin then english.
        int keyboardType = KeyboardMode.getMode();
        if (keyboardType == 5) {
            // Modes 5 and 11 produce the same three-entry list, arabic, english, french.
            enabledLayouts = new String[]{arabicLayout, englishLayout, frenchLayout};
        } else if (keyboardType == 4) {
            enabledLayouts = new String[]{persianLayout, englishLayout};
        } else if (keyboardType == 3) {
            enabledLayouts = new String[]{latinLayout, russianLayout, englishLayout, kzLatin2Layout};
        } else if (keyboardType == 6) {
            enabledLayouts = new String[]{latinLayout, uzbekLayout, russianLayout};
        } else if (keyboardType == 9) {
            enabledLayouts = new String[]{latinLayout, englishLayout};
        } else if (keyboardType == 11) {
            enabledLayouts = new String[]{arabicLayout, englishLayout, frenchLayout};
        } else {
            // Any other mode, such as 7 or 0, falls through to here and gets the same four layouts
            // as mode 3.
            enabledLayouts = new String[]{latinLayout, russianLayout, englishLayout, kzLatin2Layout};
        }
    }
}
