package com.lorrelix.softkeyboard.replacefont;

import android.content.Context;
import android.util.AttributeSet;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.lorrelix.ime.view.InputHelperView;

/** The font helper panel above the candidates ({@code R.id.font_helper}): typed text shown in styled letters. */
public class FontHelperView extends FrameLayout {

    public FontHelperView(Context context) {
        super(context);
    }

    public FontHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** The keyboard and the input helper row the panel was opened with. */
    private InputMethodService softKeyboard;
    private InputHelperView inputHelper;
    /** Text typed while the panel is open, which the panel shows in the chosen letters. */
    private final StringBuilder typedText = new StringBuilder();
    /** True while the styled letters are shown, false for plain letters. */
    private boolean styledShown = true;
    private boolean compactLayout;

    /** Keeps the panel inside the keyboard's side padding; the vertical padding is kept. */
    public void setHorizontalPadding(int left, int right) {
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    public void attach(InputMethodService softKeyboard, InputHelperView inputHelper) {
        this.softKeyboard = softKeyboard;
        this.inputHelper = inputHelper;
    }

    /** Starts a new session: the text of the previous one is dropped. */
    public void prepare() {
        typedText.setLength(0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        typedText.setLength(0);
    }

    /** Whether the styled letters (not the plain ones) are shown. */
    public boolean isStyledShown() {
        return styledShown;
    }

    public void showStyled() {
        styledShown = true;
        show();
    }

    public void showPlain() {
        styledShown = false;
        show();
    }

    public void applyCompactLayout() {
        compactLayout = true;
        requestLayout();
    }

    public void applyNormalLayout() {
        compactLayout = false;
        requestLayout();
    }

    public void appendChar(char c) {
        typedText.append(c);
    }

    public void appendText(String text) {
        typedText.append(text);
    }

    /** Set once the font helper's guide has been shown, so it is not shown again. */
    private boolean guideShown;

    public void setGuideShown(boolean shown) {
        guideShown = shown;
    }

    /** Whether text typed in this session is still waiting in the panel. */
    public boolean hasPendingInput() {
        return typedText.length() > 0;
    }

    /** Whether the panel's own field (not the editor) takes the typed keys. */
    public boolean isEditFocused() {
        return hasFocus();
    }

    /** Text committed through this connection is typed into the panel. */
    public InputConnection getInputConnection() {
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                typedText.append(text);
                refreshPreview();
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                typedText.setLength(typedText.length() - Math.min(beforeLength, typedText.length()));
                refreshPreview();
                return true;
            }
        };
    }

    /** Redraws the typed text in the chosen letters. */
    public void refreshPreview() {
        invalidate();
    }

    /** Back to the styled letters in the normal layout, the editor taking the keys. */
    public void reset() {
        styledShown = true;
        compactLayout = false;
        clearFocus();
    }

    /** Drops the typed text. */
    public void clear() {
        typedText.setLength(0);
        refreshPreview();
    }
}
