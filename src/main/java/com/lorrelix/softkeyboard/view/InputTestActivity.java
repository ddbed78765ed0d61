package com.lorrelix.softkeyboard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.areatype.widget.AlertDialogBuilder;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.common.util.ViewUtils;
import com.lorrelix.softkeyboard.iran.R;

/**
 * Bare input screen to try the keyboard (its skin, its font). Any tap on the root or the back
 * key closes it.
 */
public class InputTestActivity extends BaseActivity implements View.OnClickListener {

    public static final String inputTag = "jiuo";
    private EditText inputField;

    /**
     * Opens the typing test from a screen; from names that screen in the "InputTest" event.
     */
    public static void start(Activity activity, String from) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, InputTestActivity.class));
        new EventTracker(activity).setEvent("InputTest").addParam("from", from).send();
    }

    /**
     * Opens the typing test from any context, in a new task when that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InputTestActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test);
        inputField = findViewById(R.id.input);
        ViewUtils.setupInputField(inputField);
        View rootView = findViewById(com.lorrelix.emojicon.R.id.root);
        rootView.setOnClickListener(this);
        if ("dialog".equals(getIntent().getStringExtra("font_extra"))) {
            showFontDialog();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }



    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is cleared first so requestFocus takes effect each time the screen resumes, even
        // if the field already held focus.
        inputField.clearFocus();
        inputField.requestFocus();
    }

    private void showFontDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        AlertDialogBuilder builder = dialogBuilder.create();
        builder.setTitle(getString(R.string.font_dialog_tip));
        builder.setPositiveButton(getString(R.string.text_confirm), new AlertDialogBuilder.OnButtonClickListener() {
            @Override
            public boolean onClick(AlertDialogBuilder baseDialog, View v) {
                return false;
            }
        });
        builder.show();

    }
}
