package com.lorrelix.quicktext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.api.model.PasteInfo;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick text / clipboard panel over the keys: in paste mode it shows the clipboard board, in
 * the other mode the quick phrases. dismiss() takes it off the keyboard. A tap on an entry types
 * it and closes the panel. Quick phrases are kept in the pref QUICK_TEXT_STRING (entries joined by
 * "\u00f4\u00ac", newest last; R.array.quick_text_array until the user saves any); the clipboard
 * board is the Room table of PasteInfo, newest first.
 */
public class QuickLayout extends FrameLayout {

    static final String SEPARATOR = "\u00f4\u00ac";
    static final int MAX_QUICK_TEXTS = 50;

    private boolean pasteMode;
    private ViewHost softKeyboard;
    private LinearLayout list;
    private TextView emptyTips;
    private final List<String> items = new ArrayList<>();

    public QuickLayout(Context context) {
        super(context);
        build();
    }

    public QuickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        ScrollView scrollView = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyTips = new TextView(getContext());
        emptyTips.setGravity(Gravity.CENTER);
        addView(emptyTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The keyboard the panel's items are typed into. */
    public void bind(ViewHost softKeyboard) {
        this.softKeyboard = softKeyboard;
        reload();
    }

    /** The entries shown, in order. */
    public List<String> getItems() {
        return new ArrayList<>(items);
    }


    public boolean isPasteMode() {
        return pasteMode;
    }

    public void setPasteMode(boolean pasteMode) {
        this.pasteMode = pasteMode;
        reload();
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void reload() {
        if (pasteMode) {
            showItems(new ArrayList<String>());
            PasteHistory.load(getContext().getApplicationContext(), history -> {
                if (!pasteMode) {
                    return;
                }
                List<String> texts = new ArrayList<>();
                for (PasteInfo info : history) {
                    texts.add(info.getInfo());
                }
                showItems(texts);
            });
        } else {
            showItems(loadQuickTexts(getContext()));
        }
    }

    /**
     * Stored entries read newest first, without duplicates or empty ones, at most 50.
     */
    static List<String> loadQuickTexts(Context context) {
        StringBuilder defaults = new StringBuilder();
        for (String text : context.getResources().getStringArray(R.array.quick_text_array)) {
            defaults.append(SEPARATOR).append(text);
        }
        String stored = PreferenceUtils.getString(context, "QUICK_TEXT_STRING", defaults.toString());
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(stored)) {
            return result;
        }
        String[] texts = stored.split(SEPARATOR);
        for (int i = texts.length - 1; i >= 0 && result.size() < MAX_QUICK_TEXTS; i--) {
            if (!TextUtils.isEmpty(texts[i]) && !result.contains(texts[i])) {
                result.add(texts[i]);
            }
        }
        return result;
    }

    private void showItems(List<String> texts) {
        items.clear();
        items.addAll(texts);
        list.removeAllViews();
        int color = SkinManager.getColor("color_candidates_popup_text", -11247505);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final String text : texts) {
            TextView row = new TextView(getContext());
            row.setText(text);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTextColor(color);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit(text);
                }
            });
            list.addView(row);
        }
        emptyTips.setTextColor(color);
        emptyTips.setText(pasteMode ? R.string.paste_empty_tips : R.string.quick_text_empty_tips);
        emptyTips.setVisibility(texts.isEmpty() ? VISIBLE : GONE);
    }

    private void commit(String text) {
        if (softKeyboard != null) {
            softKeyboard.commitText2(text);
        }
        dismiss();
    }
}
