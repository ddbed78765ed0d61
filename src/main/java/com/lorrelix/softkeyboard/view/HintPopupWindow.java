package com.lorrelix.softkeyboard.view;

import android.widget.PopupWindow;

/** A hint popup over the keyboard; while it shows, the keyboard popups wait. */
public class HintPopupWindow extends PopupWindow {
}
