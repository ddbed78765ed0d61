/*
 * Rewrites a key whose first code is 32593 in place into a symbol key chosen by API level. Below
 * Android M the result depends on the current keyboard mode. On Android R one symbol set with its
 * own popup is used, and on every other level from M up a different set is used. The code, labels
 * and popup resources are overwritten, so the key no longer matches 32593 after a change.
 */
package com.lorrelix.keyboard;

import mode.KeyboardMode;

class PlatformSymbolKeys {
    public static void applyPlatformSymbol(Keyboard.Key key) {
        // A null codes array leaves the key untouched; when codes is not null, it must have at
        // least one element.
        if (key.codes != null && key.codes[0] == 32593) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                int type = KeyboardMode.getMode();
                // On these older levels, any mode other than the ones listed leaves the key
                // unchanged.
                switch (type) {
                    case 5:
                    case 11:
                        key.codes[0] = 1600;
                        key.label = "^_^";
                        key.shiftedLabel = "^_^";
                        key.popupResId = R.xml.keyboard_symbol_smile_popup;
                        break;
                    case 3:
                    case 4:
                    case 9:
                        key.codes[0] = 169;
                        key.label = "©";
                        break;
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R) {
                    key.codes[0] = 1600;
                    key.label = "\u0F3B";
                    key.shiftedLabel = "\u0F3A";
                    key.baseLabel = "\u0F3B";
                    key.popupResId = R.xml.keyboard_symbol_wing30_popup;
                    // Only modes 3, 4 and 9 get popupCharacters; in other modes the key keeps
                    // whatever popupCharacters it already had.
                    if (3 == KeyboardMode.getMode()
                            || 4 == KeyboardMode.getMode()
                            || 9 == KeyboardMode.getMode()) {
                        key.popupCharacters = "\u0F3A\u0F3D \u0F3C\u0F3B";
                    }
                } else {
                    key.codes[0] = 43458;
                    key.label = "꧂";
                    key.shiftedLabel = "꧁";
                    key.baseLabel = "꧂";
                    if (3 == KeyboardMode.getMode()
                            || 4 == KeyboardMode.getMode()
                            || 9 == KeyboardMode.getMode()) {
                        key.popupCharacters = "\u0F3A \u0F3B";
                    }
                    key.popupResId = R.xml.keyboard_symbol_43458_popup;
                }
            }
        }

    }
}
