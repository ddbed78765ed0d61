/*
 * Converts Extended Arabic-Indic digits, the keys of EXTENDED_ARABIC_TO_LATIN, in an expression to
 * ASCII digits so the expression can be evaluated, then maps the digits of a Calculation.Result
 * back to those forms. Each instance is tied to one expression. toLatinDigits records whether the
 * input already held ASCII digits and whether any conversion happened, and restoreDigits relies on
 * those flags, so it must be called after toLatinDigits on the same instance. Characters outside
 * the map pass through unchanged.
 */
package com.lorrelix.util;

import java.util.HashMap;
import java.util.Map;

public class DigitConverter {
    private static final Map<Character, Character> EXTENDED_ARABIC_TO_LATIN = new HashMap<>();
    private static final Map<Character, Character> ARABIC_TO_LATIN = new HashMap<>();
    public static final boolean ENABLED = true;

    static {
        ARABIC_TO_LATIN.put('٠', '0');//1632
        ARABIC_TO_LATIN.put('١', '1');//1633
        ARABIC_TO_LATIN.put('٢', '2');//1634
        ARABIC_TO_LATIN.put('٣', '3');//1635
        ARABIC_TO_LATIN.put('٤', '4');//1636
        ARABIC_TO_LATIN.put('٥', '5');//1637
        ARABIC_TO_LATIN.put('٦', '6');//1638
        ARABIC_TO_LATIN.put('٧', '7');//1639
        ARABIC_TO_LATIN.put('٨', '8');//1640
        ARABIC_TO_LATIN.put('٩', '9');//1641
        EXTENDED_ARABIC_TO_LATIN.put('۰', '0');//1776
        EXTENDED_ARABIC_TO_LATIN.put('۱', '1');//1777
        EXTENDED_ARABIC_TO_LATIN.put('۲', '2');//1778
        EXTENDED_ARABIC_TO_LATIN.put('۳', '3');//1779
        EXTENDED_ARABIC_TO_LATIN.put('۴', '4');//1780
        EXTENDED_ARABIC_TO_LATIN.put('۵', '5');//1781
        EXTENDED_ARABIC_TO_LATIN.put('۶', '6');//1782
        EXTENDED_ARABIC_TO_LATIN.put('۷', '7');//1783
        EXTENDED_ARABIC_TO_LATIN.put('۸', '8');//1784
        EXTENDED_ARABIC_TO_LATIN.put('۹', '9');//1785
    }

    private final String expression;

    /**
     * Set by toLatinDigits when the input contains any ASCII digit from 0 to 9.
     */
    private boolean hasDigits = false;

    /**
     * Set by toLatinDigits when at least one extended digit was replaced.
     */
    private boolean converted = false;

    public DigitConverter(String originExp) {
        expression = originExp;
    }

    private static Map<Character, Character> getExtendedDigitMap() {

        return EXTENDED_ARABIC_TO_LATIN;
    }

    public static boolean isExtendedDigit(char c) {
        return EXTENDED_ARABIC_TO_LATIN.containsKey(c);
    }

    /**
     * For example, "۱۲+3" gives "12+3" with both flags set, and "۲+۳" gives "2+3" with only
     * converted set; the flags are never cleared, so a repeat call cannot turn them off.
     */
    public String toLatinDigits() {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigits = true;
            }
            Character character = getExtendedDigitMap().get(c);
            if (character != null) {
                converted = true;
                builder.append(character);
            } else {
                builder.append(c);
            }
        }

        return builder.toString();

    }

    /**
     * A null result is passed straight back.
     */
    public Calculation.Result restoreDigits(Calculation.Result result) {
        if (result == null) {
            return result;
        }
        // When the input held ASCII digits, or when nothing was converted, the result text stays
        // in ASCII and is only paired with the original expression.
        if (hasDigits) {
            return new Calculation.Result(expression, result.text);
        }
        if (!converted) {
            return new Calculation.Result(expression, result.text);
        }
        // A result in exponent notation, such as "1.5E10", yields null instead of converted text,
        // but only on the converted path.
        if (result.text.contains("E")) {
            return null;
        }
        String string = result.text;
        Map<Character, Character> extendedDigitMap = getExtendedDigitMap();
        // The reverse map is rebuilt on each call, and because the digit mapping is one-to-one no
        // entry is lost; e.g. the result "5" of "۲+۳" becomes "۵", while "." or "-" are copied as
        // is.
        Map<Character, Character> reverseMap = new HashMap<>();
        for (Map.Entry<Character, Character> entry : extendedDigitMap.entrySet()) {
            reverseMap.put(entry.getValue(), entry.getKey());
        }
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < string.length(); j++) {
            char c = string.charAt(j);
            Character character = reverseMap.get(c);
            if (character != null) {
                builder.append(character);
            } else {
                builder.append(c);
            }
        }

        return new Calculation.Result(expression, builder.toString());
    }

}
