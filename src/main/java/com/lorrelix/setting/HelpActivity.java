/*
 * Builds the help list from two string arrays paired by index, one help_item row per pair, and
 * each row's tap toggles its own answer between shown and gone.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The help centre: common questions, each answer shown or hidden by a tap on its question.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        LorrelixToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.help_title);
        toolbar.setBackClickListener(v -> finish());
        LinearLayout list = findViewById(R.id.help_list);
        String[] questions = getResources().getStringArray(R.array.help_questions);
        String[] answers = getResources().getStringArray(R.array.help_answers);
        // The loop stops at the shorter array, so 5 questions with 4 answers give 4 rows and the
        // fifth question is dropped.
        for (int i = 0; i < questions.length && i < answers.length; i++) {
            // Inflating with the list as parent but not attached gives the row the list's layout
            // params; addView below attaches it.
            View item = LayoutInflater.from(this).inflate(R.layout.help_item, list, false);
            ((TextView) item.findViewById(R.id.help_question)).setText(questions[i]);
            TextView answer = item.findViewById(R.id.help_answer);
            answer.setText(answers[i]);
            // The listener captures this row's answer view, so a tap flips only that answer; the
            // starting visibility comes from the layout.
            item.setOnClickListener(v -> answer.setVisibility(
                    answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            list.addView(item);
        }
    }
}
