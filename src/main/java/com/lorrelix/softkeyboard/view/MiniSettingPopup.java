package com.lorrelix.softkeyboard.view;

import android.widget.PopupWindow;

/** The mini settings popup; BACK closes it while it shows. */
public class MiniSettingPopup extends PopupWindow {
}
