package com.lorrelix.ime.cursor;

/** Classifies characters: a symbol is neither a letter, a digit nor white space. */
public class CharClassifier {

    private static final CharClassifier INSTANCE = new CharClassifier();

    private CharClassifier() {
    }

    public static CharClassifier getInstance() {
        return INSTANCE;
    }

    public boolean isSymbolChar(char c) {
        return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
    }
}
