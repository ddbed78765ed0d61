package com.lorrelix;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * Debug screen (更多 menu, 表情皮肤): the imported express skin's four colours, each as its text on
 * its colour; nothing while none is imported.
 */
public class ExpressSkinTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout colors = new LinearLayout(this);
        colors.setOrientation(LinearLayout.VERTICAL);
        ExpressSkin.resolveFile(this);
        ExpressSkin skin = SkinManager.getExpressSkin();
        if (skin != null) {
            for (String color : new String[]{skin.midColor, skin.midPress, skin.midDotSel, skin.midDotNor}) {
                TextView view = new TextView(this);
                view.setText(color);
                view.setBackgroundColor(skin.parse(color));
                colors.addView(view);
            }
        }
        setContentView(colors);
    }
}
