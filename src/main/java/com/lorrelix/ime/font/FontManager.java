package com.lorrelix.ime.font;

import android.content.Context;
import android.graphics.Typeface;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * The keyboard font the user chose in the font settings (DEFAULT_FONT, held by Environment): a
 * font file of the assets, or a letter style; the keys are drawn with it.
 */
public class FontManager {
    private static FontManager instance;
    private String loadedFont;
    private Typeface typeface;

    private FontManager() {
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /** The chosen font file's typeface, or null for the system font (the default, or a letter style). */
    public Typeface getTypeface() {
        String font = Environment.getInstance().getFont();
        if (font == null || !font.endsWith(".ttf")) {
            return null;
        }
        if (!font.equals(loadedFont)) {
            typeface = Typeface.createFromAsset(PreferenceUtils.getContext().getAssets(), font);
            loadedFont = font;
        }
        return typeface;
    }

    /** Takes the stored font choice (FontSkinHandler) and draws the keys of the keyboard view with it. */
    public void applyFont(Context context, KeyboardView keyboardView, int imeCode) {
        if (SkinManager.fontSkinHandler != null) {
            SkinManager.fontSkinHandler.applyFont(false);
        }
        if (keyboardView == null) {
            return;
        }
        keyboardView.setKeyTypeface(getTypeface());
        keyboardView.invalidateAllKeys();
    }
}
