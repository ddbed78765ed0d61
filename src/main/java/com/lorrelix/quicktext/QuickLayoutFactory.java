package com.lorrelix.quicktext;

import android.content.Context;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the quick text / clipboard panel in the given mode, as tall as the keys. */
public final class QuickLayoutFactory {

    private QuickLayoutFactory() {
    }

    public static QuickLayout create(Context context, int height, boolean isPaste) {
        QuickLayout layout = new QuickLayout(context);
        layout.setId(R.id.quick_text_root);
        layout.setPasteMode(isPaste);
        layout.setBackgroundColor(0xFFECEFF1);
        layout.setClickable(true);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return layout;
    }
}
