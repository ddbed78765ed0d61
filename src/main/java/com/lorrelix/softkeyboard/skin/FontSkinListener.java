package com.lorrelix.softkeyboard.skin;

/**
 * Font skin policy: which font the keys are drawn with.
 */
public interface FontSkinListener {
    void applyFont(boolean isOnline);

    void setDefaultFont(String fontName);

    void saveCurrentFont();
}
