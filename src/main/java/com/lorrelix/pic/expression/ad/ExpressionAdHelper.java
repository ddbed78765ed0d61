package com.lorrelix.pic.expression.ad;

/** Ad hook of the expression panel: counts the panel's shows (no ads are served by the keyboard). */
public class ExpressionAdHelper {

    private static final ExpressionAdHelper INSTANCE = new ExpressionAdHelper();

    private int showCount;

    private ExpressionAdHelper() {
    }

    public static ExpressionAdHelper getInstance() {
        return INSTANCE;
    }

    public void onShow() {
        showCount++;
    }

    public int getShowCount() {
        return showCount;
    }
}
