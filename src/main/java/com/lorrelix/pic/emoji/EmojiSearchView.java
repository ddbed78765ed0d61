package com.lorrelix.pic.emoji;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

/** The emoji search bar above the candidates ({@code R.id.emoji_search_candidate}). */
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

    public void attach(InputMethodService softKeyboard) {
        this.softKeyboard = softKeyboard;
    }

    /** Readies the bar for a new search: it is laid out again above the candidates. */
    public void prepare() {
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Keeps the bar inside the keyboard's side and bottom padding. */
    public void applyInsets(int left, int right, int bottom) {
        setPadding(left, getPaddingTop(), right, bottom);
    }

    /** The search query; keys typed while the bar has focus go here, not to the editor. */
    private BaseInputConnection searchConnection;

    public InputConnection getInputConnection() {
        if (searchConnection == null) {
            searchConnection = new BaseInputConnection(this, true);
        }
        return searchConnection;
    }

    /** Whether the search field (not the editor) takes the typed keys. */
    public boolean isEditFocused() {
        return hasFocus();
    }

    /** Empties the query. */
    public void clearSearch() {
        if (searchConnection != null) {
            Editable query = searchConnection.getEditable();
            if (query != null) {
                query.clear();
            }
        }
    }

    /** Gives the typed keys back to the editor. */
    public void resetState() {
        clearFocus();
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
