package com.lorrelix.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrelix.keyboard.LorrelixKeyboardView;

/** The Latin keyboard view; refreshLayout() lays out and redraws every key after a layout change. */
public class LatinKeyboardView extends LorrelixKeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refreshLayout() {
        requestLayout();
        invalidateAllKeys();
    }
}
