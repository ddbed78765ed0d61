package com.lorrelix.quicktext;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;

/** Adds a quick text phrase: the text box and save of the paste edit screen; saved as the newest phrase. */
public class QuickTextEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paste_edit);
        EditText edit = findViewById(R.id.paste_edit);
        findViewById(R.id.submit).setOnClickListener(v -> {
            String text = edit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                QuickLayout.addQuickText(this, text);
                finish();
            }
        });
    }
}
