package com.lorrelix.pic.tenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.pic.EmojiManager;

/**
 * The GIF search panel: a search field above the keys. While it shows, the keyboard types into the
 * field (getInputConnection) instead of the editor; ✕ closes the search.
 */
public class GifSearchView extends FrameLayout {

    private static boolean searchShowing;

    private EditText searchField;
    private InputConnection inputConnection;
    private EmojiManager softKeyboard;

    public GifSearchView(Context context) {
        super(context);
        build();
    }

    public GifSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /** Whether a GIF search panel is open. */
    public static boolean isSearchShowing() {
        return searchShowing;
    }

    private void build() {
        setId(com.lorrelix.softkeyboard.iran.R.id.search_root);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        searchField = new EditText(getContext());
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        row.addView(searchField, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(getContext());
        close.setText("✕");
        close.setTextSize(18);
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(v -> {
            if (softKeyboard != null) {
                softKeyboard.closeGifSearch(true);
            }
        });
        row.addView(close, new LinearLayout.LayoutParams(-2, -2));
        addView(row, new LayoutParams(-1, -2, Gravity.TOP));
    }

    public void setSoftKeyboard(EmojiManager softKeyboard) {
        this.softKeyboard = softKeyboard;
    }

    /** Opens the search: the field takes the keyboard's input. */
    public void show() {
        setVisibility(VISIBLE);
        searchShowing = true;
        String lastQuery = TenorUtil.getLastQuery();
        if (lastQuery != null) {
            searchField.setText(lastQuery);
        }
        searchField.requestFocus();
    }

    /** Clears the query. */
    public void reset() {
        searchField.setText("");
    }

    /** The connection to the search field the keyboard commits to while searching. */
    public InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = searchField.onCreateInputConnection(new EditorInfo());
        }
        return inputConnection;
    }

    /** Keeps the panel inside the keyboard's side and bottom padding. */
    public void applyInsets(int left, int right, int bottom) {
        setPadding(left, getPaddingTop(), right, bottom);
    }

    /** The panel is closed: the keyboard types into the editor again; the query is kept for the next search. */
    public void release() {
        searchShowing = false;
        inputConnection = null;
        TenorUtil.setLastQuery(searchField.getText().toString());
        searchField.setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        searchShowing = false;
    }
}
