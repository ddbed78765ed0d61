package com.lorrelix.softkeyboard.skin;

import android.content.Context;
import android.graphics.Color;

import com.lorrelix.baselibrary.utils.JsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/**
 * Colours of the expression (GIF/composing) panel, imported as JSON: composing text colour and
 * pressed background, and the page dots (selected and normal). Colours are "#AARRGGBB" strings.
 */
public class ExpressSkin {
    static final String FILE_NAME = "express_skin.json";

    public String midColor;
    public String midPress;
    public String midDotSel;
    public String midDotNor;

    /**
     * The colour, or 0 when it is missing or not a colour.
     */
    public int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Loads the imported express skin saved by SkinManager.setExpressSkin, once, when none is set.
     */
    public static void resolveFile(Context context) {
        if (SkinManager.getExpressSkin() != null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new FileReader(file)) {
            SkinManager.expressSkin = JsonUtils.getGson().fromJson(reader, ExpressSkin.class);
        } catch (Exception ignore) {
        }
    }
}
