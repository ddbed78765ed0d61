package com.lorrelix.pic.combine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.pic.EmojiManager;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji combine panel above the candidates ({@code R.id.emoji_combine_candidate}): the combined emojis of the
 * server's combo list (EmojiComboHelper) made of every emoji picked so far; a tap types one (onComboClick).
 */
public class EmojiCombineLayout extends FrameLayout {

    private ViewHost host;
    private boolean initialized;
    /** The emojis picked for combining, in the order they were typed. */
    private final List<Emojicon> picked = new ArrayList<>();

    public EmojiCombineLayout(Context context) {
        super(context);
    }

    public EmojiCombineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the keyboard; until then applySkin does nothing. */
    private LinearLayout combos;

    public void init(ViewHost host) {
        this.host = host;
        initialized = true;
        combos = new LinearLayout(getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(combos);
        addView(scroll, new LayoutParams(-1, -2));
        applySkin();
    }

    /** Lists the combos that hold all the picked emojis (all of them before a pick). */
    private void refresh() {
        if (combos == null) {
            return;
        }
        EmojiComboHelper.getComboInfos(new EmojiComboHelper.ComboCallback() {
            @Override
            public void onSuccess(List<ComboInfo> comboInfos) {
                combos.removeAllViews();
                for (ComboInfo combo : comboInfos) {
                    List<String> parts = Arrays.asList(combo.emoji.split(","));
                    boolean all = true;
                    for (Emojicon emoji : picked) {
                        all &= parts.contains(emoji.getEmoji());
                    }
                    if (all) {
                        addCombo(combo, combos.getChildCount());
                    }
                }
            }

            @Override
            public void onError(String message) {
                combos.removeAllViews();
            }
        });
    }

    private void addCombo(ComboInfo combo, int position) {
        TextView view = new TextView(getContext());
        view.setText(combo.emoji.replace(",", ""));
        view.setTextSize(22);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(v -> ((EmojiManager) host).onComboClick(combo, position));
        combos.addView(view);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** An emoji typed while the panel shows joins the combination. */
    public void addEmoji(Emojicon emoji) {
        if (emoji != null) {
            picked.add(emoji);
            refresh();
        }
    }

    /** The delete key takes back the last picked emoji. */
    public void onDelete() {
        if (!picked.isEmpty()) {
            picked.remove(picked.size() - 1);
            refresh();
        }
    }

    /** Forgets the picked emojis when the panel closes. */
    public void clear() {
        picked.clear();
    }

    /** The toolbar image of the current skin, else the built-in one. */
    public void applySkin() {
        if (!initialized) {
            return;
        }
        try {
            setBackground(SkinManager.getDrawable(getContext(), "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundResource(R.drawable.key_tool_bar);
        }
    }
}
