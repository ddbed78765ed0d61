package com.lorrelix.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.ime.font.FontManager;

public class ViewUtils {

    /**
     * Gives the field the focus and opens the keyboard on it once it is on screen.
     */
    public static void setupInputField(EditText field) {
        field.requestFocus();
        field.post(() -> {
            InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * The app's toolbar look: the title in the app's font.
     */
    public static void applyToolbarStyle(LorrelixToolbar toolbar) {
        toolbar.setTitleTypeface(FontManager.getInstance().getTypeface());
    }
}
