package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorrelix.view.ViewHost;

/**
 * The text size dialog's content: the sizes themselves are offered in the candidate bar; the
 * view's done button closes the dialog.
 */
public class TextSettingView extends FrameLayout {

    public TextSettingView(Context context) {
        super(context);
    }

    public TextSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ViewHost ime) {
        findViewById(com.lorrelix.softkeyboard.iran.R.id.text_setting_done).setOnClickListener(v -> ime.dismissDialogs());
    }
}
