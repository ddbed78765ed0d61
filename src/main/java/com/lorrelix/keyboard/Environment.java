package com.lorrelix.keyboard;

import android.content.res.Resources;

/**
 * The keyboard's font environment: the chosen font (a typeface file, or a letter style
 * "ReplaceFont&lt;n&gt;" / "EnReplaceFont&lt;n&gt;"), and the conversion of Latin labels and text to
 * the chosen English letter style.
 */
public class Environment {
    private static final Environment INSTANCE = new Environment();

    /** Start of each English letter style in Unicode: capital A and small a; 0 keeps plain letters. */
    private static final int[][] EN_STYLES = {
            {0x1D400, 0x1D41A}, // bold
            {0x1D434, 0x1D44E}, // italic
            {0x1D468, 0x1D482}, // bold italic
            {0x1D5A0, 0x1D5BA}, // sans-serif
            {0x1D5D4, 0x1D5EE}, // sans-serif bold
            {0x1D670, 0x1D68A}, // monospace
            {0x24B6, 0x24D0},   // circled
            {0xFF21, 0xFF41},   // full width
    };

    private String font = "default";
    private String englishFont = "defaultEn";

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont() {
        return font;
    }

    public void setEnglishFont(String font) {
        this.englishFont = font;
    }

    public String getEnglishFont() {
        return englishFont;
    }

    /** Sizes that follow the system font size (icons beside text) scale by this. */
    public float getScale() {
        float scale = Resources.getSystem().getConfiguration().fontScale;
        return scale > 0 ? scale : 1f;
    }

    /** Whether an English letter style is chosen. */
    public boolean isFlagOn() {
        return styleIndex(englishFont) >= 0;
    }

    /** Latin keyboards' labels follow the letter style; the Arabic-script ones do not. */
    public boolean shouldConvert(String locale, boolean arabicMode) {
        return locale != null && !isCurrentLocale(locale, arabicMode);
    }

    /** Whether the keyboard's language is the script of this build: Arabic in mode 5, else Persian. */
    public boolean isCurrentLocale(String locale, boolean arabicMode) {
        return arabicMode ? "arabic".equals(locale) : "persian".equals(locale);
    }

    /** The text in the chosen English letter style. */
    public String convertText(String text) {
        return getEnReplaceFontText(styleIndex(englishFont), text);
    }

    /** The text with styled English letters turned back to plain ones. */
    public String restoreText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            builder.appendCodePoint(plainLetter(cp));
            i += Character.charCount(cp);
        }
        return builder.toString();
    }

    /** The text in English letter style index (0 = the first style); other letters stay. */
    public String getEnReplaceFontText(int index, String text) {
        if (text == null || index < 0 || index >= EN_STYLES.length) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                builder.appendCodePoint(EN_STYLES[index][0] + (c - 'A'));
            } else if (c >= 'a' && c <= 'z') {
                int cp = EN_STYLES[index][1] + (c - 'a');
                // Italic small h is not in the mathematical block; Unicode places it at U+210E.
                builder.appendCodePoint(cp == 0x1D455 ? 0x210E : cp);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** The text in Persian letter style index; Persian styles come with the font files, so it stays plain here. */
    public String getReplaceFontText(int index, String text) {
        return text;
    }

    private static int styleIndex(String font) {
        if (font == null || !font.startsWith("EnReplaceFont")) {
            return -1;
        }
        try {
            return Integer.parseInt(font.substring("EnReplaceFont".length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int plainLetter(int cp) {
        if (cp == 0x210E) {
            return 'h';
        }
        for (int[] style : EN_STYLES) {
            if (cp >= style[0] && cp < style[0] + 26) {
                return 'A' + (cp - style[0]);
            }
            if (cp >= style[1] && cp < style[1] + 26) {
                return 'a' + (cp - style[1]);
            }
        }
        return cp;
    }
}
