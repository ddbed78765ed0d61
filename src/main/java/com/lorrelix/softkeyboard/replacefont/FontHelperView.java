package com.lorrelix.softkeyboard.replacefont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The font helper panel above the candidates ({@code R.id.font_helper}): typed text shown in styled letters. */
public class FontHelperView extends FrameLayout {

    public FontHelperView(Context context) {
        super(context);
    }

    public FontHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
