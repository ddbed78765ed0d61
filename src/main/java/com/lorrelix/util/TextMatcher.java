package com.lorrelix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches the text before the cursor: an arithmetic expression at its end (at least one operator,
 * e.g. "12+3×4") is matched with its value, so the candidate bar can offer the result.
 */
public final class TextMatcher {

    private static final Pattern EXPRESSION =
            Pattern.compile("[(]*[0-9.]+(?:[)]*\\s*[-+*/×÷%]\\s*[(]*[0-9.]+)+[)]*$");

    private TextMatcher() {
    }

    /** The expression ending the text and its value, or null when the text does not end in one. */
    public static Result match(String textBeforeCursor) {
        if (textBeforeCursor == null) {
            return null;
        }
        Matcher matcher = EXPRESSION.matcher(textBeforeCursor);
        if (!matcher.find()) {
            return null;
        }
        String expression = matcher.group();
        ExpressionCalculator.Result value = ExpressionCalculator.calculate(expression);
        return value == null ? null : new Result(expression, value);
    }

    /** A matched expression and its value. */
    public static class Result {
        public final String expression;
        public final ExpressionCalculator.Result value;

        public Result(String expression, ExpressionCalculator.Result value) {
            this.expression = expression;
            this.value = value;
        }
    }
}
