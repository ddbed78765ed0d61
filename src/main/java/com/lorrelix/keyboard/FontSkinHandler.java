/*
 * Applies the user's font choice to the shared Environment, using English font keys in mode 9 and
 * general font keys otherwise. The mode is read again on every call, so one handler follows mode
 * switches. CURRENT_GLOBAL_FONT holds a snapshot of the last applied default. applyFont either
 * reapplies the stored default and refreshes that snapshot, or restores the default from the
 * snapshot. setDefaultFont writes the key that saveCurrentFont later copies.
 */
package com.lorrelix.keyboard;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.skin.FontSkinListener;
import mode.KeyboardMode;

public class FontSkinHandler implements FontSkinListener {
    @Override
    public void applyFont(boolean isOnline) {
        // A missing FONT_SKIN_SET counts as true, so unless it is explicitly false the stored
        // default font is reapplied.
        boolean fontSkinSet = PreferenceUtils.getBoolean("FONT_SKIN_SET", true);
        if (isOnline || fontSkinSet) {

            // mode 9 keeps its font under the English font settings
            if (KeyboardMode.getMode() == 9) {
                String defaultEnFont = PreferenceUtils.getString("DEFAULT_EN_FONT", "defaultEn");
                Environment.getInstance().setEnglishFont(defaultEnFont);
            } else {
                String defaultFont = PreferenceUtils.getString("DEFAULT_FONT", "default");
                Environment.getInstance().setFont(defaultFont);
            }
            // Snapshots the font just applied into CURRENT_GLOBAL_FONT, the value the else branch
            // restores from.
            saveCurrentFont();

        } else {
            if (KeyboardMode.getMode() == 9) {
                String currentGlobalFont = PreferenceUtils.getString("CURRENT_GLOBAL_FONT", "defaultEn");
                PreferenceUtils.putString("DEFAULT_EN_FONT", currentGlobalFont);
                Environment.getInstance().setEnglishFont(currentGlobalFont);
            } else {
                String currentGlobalFont = PreferenceUtils.getString("CURRENT_GLOBAL_FONT", "default");
                PreferenceUtils.putString("DEFAULT_FONT", currentGlobalFont);
                Environment.getInstance().setFont(currentGlobalFont);
            }
        }
    }

    @Override
    public void setDefaultFont(String fontName) {
        if (KeyboardMode.getMode() == 9) {
            PreferenceUtils.putString("DEFAULT_EN_FONT", fontName);
            Environment.getInstance().setEnglishFont(fontName);
        } else {
            PreferenceUtils.putString("DEFAULT_FONT", fontName);
            Environment.getInstance().setFont(fontName);
        }
    }

    @Override
    public void saveCurrentFont() {

        // The mode is read again here, so the snapshot comes from the same key that setDefaultFont
        // writes in that mode.
        PreferenceUtils.putString("CURRENT_GLOBAL_FONT", KeyboardMode.getMode() == 9
                ? PreferenceUtils.getString("DEFAULT_EN_FONT", "defaultEn")
                : PreferenceUtils.getString("DEFAULT_FONT", "default"));
    }

}
