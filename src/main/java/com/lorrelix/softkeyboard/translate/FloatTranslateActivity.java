package com.lorrelix.softkeyboard.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Floating translate screen for a copied text (started from the clipboard bar). */
public class FloatTranslateActivity extends Activity {

    public static final String EXTRA_TEXT = "text";

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, FloatTranslateActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        setContentView(textView);
        // The translation is shown under the text, here and not in the keyboard's translate panel.
        TranslateHelper helper = TranslateHelper.getInstance(this);
        helper.setListener(translation -> textView.append("\n\n" + translation));
        helper.translate(getIntent().getStringExtra(EXTRA_TEXT));
    }
}
