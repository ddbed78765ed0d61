package com.lorrelix;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.keyboard.AnimatorImageView;
import com.lorrelix.keyboard.KeyAnimation;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * Debug screen (更多 menu, 按键动画): one key of the current skin (the emoji button); a press plays the keyboard's key
 * animation on it.
 */
public class KeyAnimatorTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key animates only while KeyAnimation is on; this screen is there to see it.
        KeyAnimation.enabled = true;
        AnimatorImageView key = new AnimatorImageView(this);
        key.setBackground(SkinManager.getDrawable(this, "bkg_key_up.png", R.drawable.sg_key_up));
        key.setImageDrawable(SkinManager.getDrawable(this, "ic_emoji.png", R.drawable.ic_emoji));
        key.setOnClickListener(null);
        int size = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_60);
        setContentView(key, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }
}
