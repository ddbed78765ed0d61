package com.lorrelix.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.ime.correct.CorrectHelper;
import com.lorrelix.ime.userdict.UserDictKtKt;
import com.lorrelix.ime.userdict.UserWord;
import com.lorrelix.softkeyboard.iran.R;

import app.settings.AllLanguagesSection;
import app.settings.ExtendedSection;
import app.settings.SectionInfo;
import app.settings.SettingSection;

/**
 * Word prediction and auto-correct: the switch groups of the settings sections, then the user's
 * own words of the Persian and English keyboards (a tap on a word edits it, the button adds one).
 */
public class EnginePredictActivity extends BaseActivity {
    private static final String EXTRA_SCROLL = "scroll";
    private static final String EXTRA_FROM = "from";
    /** The keyboards (ime codes) of the sections' Persian and English rows, with their names. */
    private static final int[] DICT_IMES = {8, 2};
    private static final int[] DICT_NAMES = {R.string.persian_keyboard, R.string.english_keyboard};

    /** Opens the screen; shouldScroll scrolls to the prediction group, from names the caller. */
    public static void start(Context context, boolean shouldScroll, String from) {
        context.startActivity(new Intent(context, EnginePredictActivity.class)
                .putExtra(EXTRA_SCROLL, shouldScroll).putExtra(EXTRA_FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_predict);
        LorrelixToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.predict_hint);
        toolbar.setBackClickListener(v -> finish());
        new EventTracker(this).setEvent("enginePredict").addParam("from", getIntent().getStringExtra(EXTRA_FROM)).send();

        SectionInfo info = new SectionInfo();
        info.context = this;
        info.container = findViewById(R.id.engine_container);
        info.scrollView = findViewById(R.id.engine_scroll);
        info.shouldScroll = getIntent().getBooleanExtra(EXTRA_SCROLL, false);
        // The auto-correct switches take effect at once.
        info.listener = enable -> CorrectHelper.init();
        for (SettingSection section : new SettingSection[]{new AllLanguagesSection(), new ExtendedSection()}) {
            section.addSection(info);
        }

        for (int i = 0; i < DICT_IMES.length; i++) {
            int ime = DICT_IMES[i];
            View group = LayoutInflater.from(this).inflate(R.layout.user_dict_group, info.container, false);
            ((TextView) group.findViewById(R.id.user_dict_title)).setText(getString(R.string.user_dict_title, getString(DICT_NAMES[i])));
            LinearLayout list = group.findViewById(R.id.user_dict_words);
            group.findViewById(R.id.user_dict_add).setOnClickListener(
                    v -> UserDictKtKt.showEditDialog(this, "", ime, () -> showWords(list, ime)));
            showWords(list, ime);
            info.container.addView(group);
        }
    }

    /** Lists the user's words of the keyboard; returns how many there are. */
    private int showWords(LinearLayout list, int ime) {
        list.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        int count = 0;
        for (UserWord item : UserDictKtKt.getWords(ime)) {
            TextView row = new TextView(this);
            row.setText(item.getWord());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> UserDictKtKt.showEditDialog(this, item.getWord(), ime, () -> showWords(list, ime)));
            list.addView(row);
            count++;
        }
        return count;
    }
}
