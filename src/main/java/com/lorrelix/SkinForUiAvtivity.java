package com.lorrelix;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * Debug screen (the home screen's 皮肤 button, long press): the current skin as the keyboard paints
 * it, its name in the key text colour on the keyboard picture.
 */
public class SkinForUiAvtivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView skin = new TextView(this);
        skin.setGravity(Gravity.CENTER);
        skin.setBackground(SkinManager.getDrawable(this, "bkg_keyboard.png", R.drawable.sg_inputview_bkg));
        skin.setTextColor(SkinManager.getColor("color_key_text", -11247505));
        skin.setText(SkinManager.getCurrentSkinName());
        setContentView(skin);
    }
}
