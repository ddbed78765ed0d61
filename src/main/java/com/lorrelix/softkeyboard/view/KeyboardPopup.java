package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lorrelix.pic.ToolPopupHost;

/** The board popup laid over the whole keyboard area (width × height of the keyboard); a touch outside closes it and tells the keyboard (onDismiss). */
public class KeyboardPopup extends PopupWindow {

    public KeyboardPopup(Context context, ToolPopupHost softKeyboard, int width, int height) {
        super(new FrameLayout(context), width, height);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        setOnDismissListener(softKeyboard::onDismiss);
    }
}
