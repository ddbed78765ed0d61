package com.lorrelix.ime.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.KeyboardView;

import java.io.File;

/**
 * The keyboard font the user chose: its index in the font list (0 is the system font) and the
 * font file it was stored in; the keys are drawn with it.
 */
public class FontManager {
    private static final String KEY_INDEX = "CURRENT_FONT_INDEX";
    private static final String KEY_PATH = "CURRENT_FONT_PATH";
    private static FontManager instance;
    private String loadedPath;
    private Typeface typeface;

    private FontManager() {
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public int getCurrentIndex() {
        return PreferenceUtils.getInt(KEY_INDEX, 0);
    }

    /** The chosen font, or null for the system font (index 0 or a missing file). */
    public Typeface getTypeface() {
        String path = getCurrentIndex() == 0 ? null : PreferenceUtils.getString(KEY_PATH, null);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        if (!path.equals(loadedPath)) {
            typeface = Typeface.createFromFile(path);
            loadedPath = path;
        }
        return typeface;
    }

    /** Draws the keys of the given keyboard view with the chosen font. */
    public void applyFont(Context context, KeyboardView keyboardView, int imeCode) {
        if (keyboardView == null) {
            return;
        }
        keyboardView.setKeyTypeface(getTypeface());
        keyboardView.invalidateAllKeys();
    }
}
