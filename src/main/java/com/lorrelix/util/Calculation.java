package com.lorrelix.util;

/**
 * Holder of an evaluated expression's result, as DigitConverter reads and returns it.
 */
public final class Calculation {

    private Calculation() {
    }

    /** The expression as typed and its result text. */
    public static class Result {
        public final String expression;
        public final String text;

        public Result(String expression, String text) {
            this.expression = expression;
            this.text = text;
        }
    }
}
