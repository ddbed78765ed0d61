package com.lorrelix.quicktext;

import android.content.Context;
import android.content.Intent;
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
import com.lorrelix.puick.paste.PasteEditActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick text / clipboard panel over the keys: in paste mode it shows the clipboard board, in
 * the other mode the quick phrases; its top bar switches between the two (the keyboard's
 * updatePasteLayout) and adds an entry. dismiss() takes it off the keyboard. A tap on an entry
 * types it and closes the panel. Quick phrases are kept in the pref QUICK_TEXT_STRING (entries
 * joined by "\u00f4\u00ac", newest last; R.array.quick_text_array until the user saves any); the
 * clipboard board is the Room table of PasteInfo, pinned entries first, each group newest first;
 * each clip can be pinned (or unpinned) and edited (PasteEditActivity).
 */
public class QuickLayout extends FrameLayout {

    static final String SEPARATOR = "\u00f4\u00ac";
    static final int MAX_QUICK_TEXTS = 50;

    private boolean pasteMode;
    private ViewHost softKeyboard;
    private LinearLayout list;
    private TextView emptyTips;
    private final List<String> items = new ArrayList<>();
    /** The clips shown in paste mode, in the order of their rows. */
    private final List<PasteInfo> clips = new ArrayList<>();

    public QuickLayout(Context context) {
        super(context);
        build();
    }

    public QuickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        int barHeight = (int) (40 * getResources().getDisplayMetrics().density);
        ScrollView scrollView = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams below = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        below.topMargin = barHeight;
        addView(scrollView, below);
        emptyTips = new TextView(getContext());
        emptyTips.setGravity(Gravity.CENTER);
        addView(emptyTips, new LayoutParams(below));
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(button(getContext().getString(R.string.quick_layout_clipboard), v -> switchMode(true)),
                new LinearLayout.LayoutParams(0, -1, 1));
        bar.addView(button(getContext().getString(R.string.quick_layout_quick_text), v -> switchMode(false)),
                new LinearLayout.LayoutParams(0, -1, 1));
        bar.addView(button("+", v -> add()), new LinearLayout.LayoutParams(barHeight, -1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
    }

    private TextView button(String label, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    /** The bar's tab: the keyboard switches the panel to that mode (or closes it if already there). */
    private void switchMode(boolean isPaste) {
        if (softKeyboard != null) {
            softKeyboard.updatePasteLayout(isPaste);
        }
    }

    /** Opens the screen that adds a clip or a quick phrase; the panel closes. */
    private void add() {
        if (pasteMode) {
            PasteEditActivity.start(getContext());
        } else {
            getContext().startActivity(new Intent(getContext(), QuickTextEditActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        dismiss();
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
                clips.clear();
                for (PasteInfo info : history) {
                    if (info.getLock()) {
                        clips.add(info);
                    }
                }
                for (PasteInfo info : history) {
                    if (!info.getLock()) {
                        clips.add(info);
                    }
                }
                List<String> texts = new ArrayList<>();
                for (PasteInfo info : clips) {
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
        String stored = storedQuickTexts(context);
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

    /** The stored phrases string: the built-in phrases until the user saves any. */
    private static String storedQuickTexts(Context context) {
        StringBuilder defaults = new StringBuilder();
        for (String text : context.getResources().getStringArray(R.array.quick_text_array)) {
            defaults.append(SEPARATOR).append(text);
        }
        return PreferenceUtils.getString(context, "QUICK_TEXT_STRING", defaults.toString());
    }

    /** Keeps a new phrase as the newest one. */
    static void addQuickText(Context context, String text) {
        PreferenceUtils.putString(context, "QUICK_TEXT_STRING", storedQuickTexts(context) + SEPARATOR + text);
    }

    private void showItems(List<String> texts) {
        items.clear();
        items.addAll(texts);
        list.removeAllViews();
        int color = SkinManager.getColor("color_candidates_popup_text", -11247505);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.size(); i++) {
            final String text = texts.get(i);
            LinearLayout row = new LinearLayout(getContext());
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextColor(color);
            row.setPadding(padding, padding, padding, padding);
            row.addView(label, new LinearLayout.LayoutParams(0, -2, 1));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit(text);
                }
            });
            if (pasteMode && i < clips.size()) {
                final PasteInfo clip = clips.get(i);
                row.addView(button(getContext().getString(clip.getLock() ? R.string.quick_layout_unpin
                                : R.string.quick_layout_pin),
                        v -> PasteHistory.pin(getContext().getApplicationContext(), clip.getId(), !clip.getLock(), this::reload)));
                row.addView(button(getContext().getString(R.string.quick_layout_edit), v -> {
                    PasteEditActivity.startWithData(getContext(), clip.getId(), clip.getInfo());
                    dismiss();
                }));
                for (int b = 1; b < row.getChildCount(); b++) {
                    row.getChildAt(b).setPadding(padding, 0, 0, 0);
                    ((TextView) row.getChildAt(b)).setTextColor(color);
                }
            }
            list.addView(row);
        }
        emptyTips.setTextColor(color);
        emptyTips.setText(pasteMode ? R.string.paste_empty_tips : R.string.quick_text_empty_tips);
        emptyTips.setVisibility(texts.isEmpty() ? VISIBLE : GONE);
    }

    private void commit(String text) {
        if (softKeyboard != null) {
            softKeyboard.commitTextKeepingComposing(text);
        }
        dismiss();
    }
}
