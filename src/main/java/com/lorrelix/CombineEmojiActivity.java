/*
 * The grid's click listener keeps the picks in picked and shows them in the text view. On the
 * second pick it asks EmojiComboHelper for the combo list. It then appends each combo holding both
 * picks, or the error message, after the pair.
 */
package com.lorrelix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.emojicon.HappyEmojiSet;

/**
 * Debug screen (更多 menu, Emoji合成): two emojis picked from the emoji panel's first set, then the
 * combined emojis of the keyboard's combo list (EmojiComboHelper) that hold both; a third pick starts
 * a new pair.
 */
public class CombineEmojiActivity extends BaseActivity {
    private final List<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView result = new TextView(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(8);
        List<String> emojis = new ArrayList<>();
        for (Emojicon emoji : HappyEmojiSet.getInstance(this).getHappyEmojis()) {
            emojis.add(emoji.getEmoji());
        }
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // A third tap clears the finished pair first, so picked never holds more than two and
            // the tap starts a new pair.
            if (picked.size() == 2) {
                picked.clear();
            }
            picked.add(emojis.get(position));
            // Setting the text replaces it, which drops the results appended for the previous
            // pair.
            result.setText(TextUtils.join("", picked));
            if (picked.size() == 2) {
                EmojiComboHelper.getComboInfos(new EmojiComboHelper.ComboCallback() {
                    @Override
                    public void onSuccess(List<ComboInfo> comboInfos) {
                        for (ComboInfo combo : comboInfos) {
                            // Combos store their parts comma-separated; containsAll ignores order
                            // and counts, so picking the same emoji twice matches any combo that
                            // holds it once.
                            if (Arrays.asList(combo.emoji.split(",")).containsAll(picked)) {
                                // Each match is appended after the pair, so several matching
                                // combos show as a chain of = results.
                                result.append(" = " + combo.emoji.replace(",", ""));
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        result.append(" = " + message);
                    }
                });
            }
        });
        column.addView(result);
        column.addView(grid);
        setContentView(column);
    }
}
