/*
 * Presents the privacy layout with one button. Pressing it opens the system input-method settings,
 * falling back to the general settings screen if that launch throws. 300 ms later it opens
 * PrivacySelectActivity and finishes this screen. start launches the screen with a bottom-in
 * animation.
 */
package com.lorrelix.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.widget.Button;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.setting.privacy.PrivacySelectActivity;
import com.lorrelix.softkeyboard.iran.R;

public class PrivacyActivity extends BaseActivity {

    private Button privacyButton;

    /**
     * Takes an Activity rather than any Context because overridePendingTransition is an Activity
     * method, and it must be called after startActivity.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        context.startActivity(starter);
        context.overridePendingTransition(R.anim.bottom_in, R.anim.no_move);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        setupButton();
    }

    private void setupButton() {
        privacyButton = findViewById(R.id.privacy_btn);
        privacyButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            } catch (Throwable t) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
            try {
                if (privacyButton != null) {
                    // PrivacySelectActivity starts 300 ms after the settings launch, and then this
                    // activity finishes. An exception while posting is ignored, and in that case
                    // this screen stays open.
                    privacyButton.postDelayed(() -> {
                        startActivity(new Intent(PrivacyActivity.this, PrivacySelectActivity.class));
                        finish();
                    }, 300L);
                }
            } catch (Exception e) {
            }

        });
    }
}
