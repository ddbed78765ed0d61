package com.lorrelix.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.util.KeyboardUtils;

/**
 * The setup guide, opened by the home screen while the keyboard is neither enabled nor selected:
 * step 1 opens the system's keyboard list to enable it, step 2 the picker to select it. Once
 * both are done, the home screen opens again and the guide closes.
 */
public class GuideActivity extends BaseActivity {
    private TextView enableStep;
    private TextView selectStep;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        enableStep = findViewById(R.id.guide_enable);
        selectStep = findViewById(R.id.guide_select);
        enableStep.setOnClickListener(this::onEnableClick);
        selectStep.setOnClickListener(this::onSelectClick);
    }

    private void onEnableClick(View view) {
        try {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private void onSelectClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSteps();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method picker is a dialog over this screen: its choice shows on focus return.
        if (hasFocus) {
            updateSteps();
        }
    }

    private void updateSteps() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean enabled = KeyboardUtils.isImeEnabled(this, imm);
        boolean selected = KeyboardUtils.isImeSelected(this);
        if (enabled && selected) {
            Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (home != null) {
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
            finish();
            return;
        }
        enableStep.setEnabled(!enabled);
        enableStep.setSelected(!enabled);
        selectStep.setEnabled(enabled);
        selectStep.setSelected(enabled);
    }
}
