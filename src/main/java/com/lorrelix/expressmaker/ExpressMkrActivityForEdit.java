package com.lorrelix.expressmaker;

import android.content.Context;

import java.io.File;

/**
 * The sticker maker over the GIF image editor's pictures instead of the emoji maker's pack.
 */
public class ExpressMkrActivityForEdit extends ExpressMkrActivity {

    public static void start(Context context, boolean fromKeyboard) {
        start(context, fromKeyboard, ExpressMkrActivityForEdit.class);
    }

    @Override
    protected File partsDir() {
        return new File(ExpressMakerPaths.gifEditorDir == null ? "" : ExpressMakerPaths.gifEditorDir);
    }
}
