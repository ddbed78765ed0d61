/*
 * Round-trips a typed expression through one DigitConverter. toLatinDigits gives the ASCII text
 * that ExpressionCalculator evaluates, and restoreDigits maps the result back to the digit style
 * that was typed. anExponentResultIsDropped calls toLatinDigits even though it ignores the result,
 * so restoreDigits relies on that earlier call.
 */
package com.lorrelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Persian digits around a calculation: the expression is evaluated in ASCII, the result shown in Persian digits. */
public class DigitConverterTest {

    private static String calculate(String typed) {
        DigitConverter converter = new DigitConverter(typed);
        String latin = converter.toLatinDigits();
        Calculation.Result result = converter.restoreDigits(
                new Calculation.Result(latin, ExpressionCalculator.calculate(latin).toString()));
        return result == null ? null : result.text;
    }

    @Test
    public void persianDigitsGiveAPersianResult() {
        // The input is 12+3 written in Persian digits, and 15 comes back in Persian digits.
        assertEquals("۱۵", calculate("۱۲+۳"));
    }

    @Test
    public void anAsciiDigitKeepsTheResultAscii() {
        // A single ASCII digit in the input is enough to keep the result in ASCII.
        assertEquals("15", calculate("۱۲+3"));
    }

    @Test
    public void anExponentResultIsDropped() {
        DigitConverter converter = new DigitConverter("۲×۳");
        converter.toLatinDigits();
        // A result in exponent form gives null, so calculate would return null for it.
        assertNull(converter.restoreDigits(new Calculation.Result("2*3", "6E0")));
    }
}
