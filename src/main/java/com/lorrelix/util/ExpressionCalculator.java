/*
 * Evaluates an expression with a recursive-descent parser over a normalised copy of the text.
 * calculate builds one instance per expression: parseSum handles + and -, parseProduct handles *,
 * / and %, and parseFactor handles signs, brackets and numbers. Each level calls the one below it,
 * so multiplication binds tighter than addition. The shared pos field is the read cursor, which
 * every level advances as it consumes characters; calculate then checks that it reached the end.
 */
package com.lorrelix.util;

/**
 * Evaluates an arithmetic expression typed in the editor or on the calculator panel:
 * numbers, + - × ÷ (or * /), % and brackets, with the usual precedence.
 */
public class ExpressionCalculator {

    /** An integer result. */
    public static final int TYPE_INTEGER = 0;
    /** A result with a fraction. */
    public static final int TYPE_DECIMAL = 1;

    private final String text;
    /**
     * Index of the next unread character in text; it only moves forward.
     */
    private int pos;

    private ExpressionCalculator(String text) {
        this.text = text;
    }

    /** The value of the expression, or null when it is not a complete arithmetic expression. */
    public static Result calculate(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return null;
        }
        // Spaces are removed and the ×, ÷ and − signs are mapped to their ASCII forms, so the
        // parsers only ever see *, / and -.
        ExpressionCalculator calculator = new ExpressionCalculator(expression.replace(" ", "")
                .replace('×', '*').replace('÷', '/').replace('−', '-'));
        try {
            double value = calculator.parseSum();
            // Unconsumed text rejects the whole expression; e.g. "2+3)" stops with pos at ")". A
            // NaN or infinite result, such as from 1/0, is also rejected.
            if (calculator.pos != calculator.text.length() || Double.isNaN(value) || Double.isInfinite(value)) {
                return null;
            }
            return new Result(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private double parseSum() {
        double value = parseProduct();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '+') {
                pos++;
                value += parseProduct();
            } else if (c == '-') {
                pos++;
                value -= parseProduct();
            } else {
                break;
            }
        }
        return value;
    }

    private double parseProduct() {
        double value = parseFactor();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '*') {
                pos++;
                value *= parseFactor();
            } else if (c == '/') {
                pos++;
                value /= parseFactor();
            } else if (c == '%') {
                pos++;
                // % is the floating-point remainder and has the same precedence as * and /,
                // evaluated left to right; e.g. 7%3*2 is (7%3)*2 = 2.
                value %= parseFactor();
            } else {
                break;
            }
        }
        return value;
    }

    private double parseFactor() {
        if (pos >= text.length()) {
            throw new IllegalArgumentException("missing operand");
        }
        char c = text.charAt(pos);
        // A unary sign applies to a single factor; the recursion lets signs stack, so "--3" gives
        // 3 and "-2*3" gives (-2)*3.
        if (c == '-' || c == '+') {
            pos++;
            double value = parseFactor();
            return c == '-' ? -value : value;
        }
        if (c == '(') {
            pos++;
            double value = parseSum();
            // The bracketed sum must stop exactly at ")"; "(2+3" runs out of text and throws.
            if (pos >= text.length() || text.charAt(pos) != ')') {
                throw new IllegalArgumentException("missing )");
            }
            pos++;
            return value;
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected");
        }
        return Double.parseDouble(text.substring(start, pos));
    }

    /** A calculated value: its type tells an integer from a decimal result. */
    public static class Result {
        public final double value;

        public Result(double value) {
            this.value = value;
        }

        public int getType() {
            // A value is an integer when it equals itself rounded; e.g. 2.0 is TYPE_INTEGER and
            // 2.5 is TYPE_DECIMAL.
            return value == Math.rint(value) ? TYPE_INTEGER : TYPE_DECIMAL;
        }

        /** The value as it is typed: without ".0" for an integer, at most 8 decimals otherwise. */
        @Override
        public String toString() {
            // Integers below 1e15 in size print through a long cast, so 12.0 gives "12"; larger
            // ones go through the formatted branch below.
            if (getType() == TYPE_INTEGER && Math.abs(value) < 1e15) {
                return String.valueOf((long) value);
            }
            // Locale.US keeps "." as the decimal point. For example, 2.5 becomes "2.50000000",
            // then "2.5" once the trailing zeros are stripped; a large integer becomes
            // "1000000000000000.", and the final dot is cut off.
            String text = String.format(java.util.Locale.US, "%.8f", value);
            text = text.replaceAll("0+$", "");
            return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
        }
    }
}
