package com.lorrelix.pic.emoji;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.emojicon.bean.EmojiSearchEvent;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.area.InputAreaHelper;
import com.lorrelix.pic.EmojiManager;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The emoji search bar above the candidates ({@code R.id.emoji_search_candidate}): a search field that takes the
 * typed keys while the bar shows, and a row of the emojis of the word list (PredictionController's emoji search) for
 * the query; a tap on one types it through the keyboard (onEmojiKey). ✕ closes the bar (EmojiSearchEvent).
 */
public class EmojiSearchView extends FrameLayout {

    public EmojiSearchView(Context context) {
        super(context);
    }

    public EmojiSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** The keyboard the search bar was opened from. */
    private InputMethodService softKeyboard;

    private EditText field;
    private LinearLayout results;

    public void attach(InputMethodService softKeyboard) {
        this.softKeyboard = softKeyboard;
        if (field != null) {
            return;
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        field = new EditText(getContext());
        field.setHint("🔍");
        field.setSingleLine(true);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable query) {
                search(query.toString());
            }
        });
        results = new LinearLayout(getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(results);
        LinearLayout row = new LinearLayout(getContext());
        row.addView(field, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(getContext());
        close.setText("✕");
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> EventBus.getDefault().post(new EmojiSearchEvent(false)));
        row.addView(close);
        column.addView(row, new LinearLayout.LayoutParams(-1, -2));
        column.addView(scroll, new LinearLayout.LayoutParams(-1, -2));
        addView(column, new LayoutParams(-1, -2));
    }

    /** Lists the emojis of the words that begin with the query (none for an empty query). */
    private void search(String query) {
        results.removeAllViews();
        if (query.isEmpty()) {
            return;
        }
        PredictionController prediction = PredictionController.getInstance(getContext());
        prediction.initEmojiSearch();
        query.codePoints().forEach(c -> prediction.updateEmojiSearch(new String(Character.toChars(c))));
        for (int i = 0; i < prediction.getEmojiCount(); i++) {
            String emoji = prediction.getEmojiAt(i);
            TextView result = new TextView(getContext());
            result.setText(emoji);
            result.setTextSize(24);
            result.setGravity(Gravity.CENTER);
            result.setPadding(16, 8, 16, 8);
            result.setOnClickListener(v -> ((EmojiManager) softKeyboard).onEmojiKey(Emojicon.fromChars(emoji)));
            results.addView(result);
        }
    }

    /** Readies the bar for a new search: it is laid out again above the candidates. */
    public void prepare() {
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
        InputAreaHelper.setInternalInput(true);
    }

    /** Keeps the bar inside the keyboard's side and bottom padding. */
    public void applyInsets(int left, int right, int bottom) {
        setPadding(left, getPaddingTop(), right, bottom);
    }

    /** The search field's connection; keys typed while the bar shows go here, not to the editor. */
    private InputConnection searchConnection;

    public InputConnection getInputConnection() {
        if (searchConnection == null && field != null) {
            searchConnection = field.onCreateInputConnection(new EditorInfo());
        }
        return searchConnection;
    }

    /** Whether the search field (not the editor) takes the typed keys: while the bar shows. */
    public boolean isEditFocused() {
        return isShowing();
    }

    /** Empties the query. */
    public void clearSearch() {
        if (field != null) {
            field.setText("");
        }
    }

    /** Gives the typed keys back to the editor. */
    public void resetState() {
        clearFocus();
        InputAreaHelper.setInternalInput(false);
    }

    /** The toolbar image of the current skin, else the built-in one. */
    public void applySkin() {
        try {
            setBackground(SkinManager.getDrawable(getContext(), "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundResource(R.drawable.key_tool_bar);
        }
    }
}
