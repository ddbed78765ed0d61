/*
 * Tells whether a code point opens or closes a bracket or quote pair.
 */
package com.lorrelix.ime.cursor;

/** Opening and closing symbol pairs (brackets, quotes), ASCII, full-width and typographic. */
public class SymbolPairs {

    /**
     * Each opener sits at the same index as its closer in CLOSE.
     */
    private static final String OPEN = "([{<（【「《“‘«";
    private static final String CLOSE = ")]}>）】」》”’»";

    private static final SymbolPairs INSTANCE = new SymbolPairs();

    private SymbolPairs() {
    }

    public static SymbolPairs getInstance() {
        return INSTANCE;
    }

    /**
     * Any code point not listed gives -1, so false.
     */
    public boolean isPairOpen(int codePoint) {
        return OPEN.indexOf(codePoint) >= 0;
    }

    public boolean isPairClose(int codePoint) {
        return CLOSE.indexOf(codePoint) >= 0;
    }

}
