package com.lorrelix.softkeyboard.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The quick tool panel above the candidates ({@code R.id.tools}). */
public class QuickToolContainer extends FrameLayout {

    public QuickToolContainer(Context context) {
        super(context);
    }

    public QuickToolContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
