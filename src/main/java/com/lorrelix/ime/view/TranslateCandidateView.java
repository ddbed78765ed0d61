package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.translate.TranslateHelper;

import java.util.ArrayList;
import java.util.List;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

/** The translate bar above the candidates ({@code R.id.transliterate_candidate}). */
public class TranslateCandidateView extends FrameLayout {

    public TranslateCandidateView(Context context) {
        super(context);
    }

    public TranslateCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Lays the bar out again, e.g. after the screen turned. */
    public void refreshLayout() {
        requestLayout();
    }

    public void close() {
        setVisibility(GONE);
    }

    /** The keyboard the translated text is committed through. */
    private ViewHost callback;
    /** Set once the bar has been bound to the keyboard. */
    private boolean initialized;
    /** True when the typed text is English to be translated, false for the other direction. */
    private boolean enTranslate;
    /** Whether the bar was opened by the user (the open state is refreshed from it). */
    private boolean shown;
    /** The text to translate, typed into the bar while its field has focus. */
    private BaseInputConnection sourceConnection;

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isEnTranslate() {
        return enTranslate;
    }

    public void setCallback(ViewHost callback) {
        this.callback = callback;
        initialized = true;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** Shows or hides the bar after its open state; with force it is laid out again too. */
    public void refreshState(boolean force) {
        setVisibility(shown ? VISIBLE : GONE);
        if (force) {
            requestLayout();
        }
    }

    /** Whether the bar's own field (not the editor) takes the typed keys. */
    public boolean isEditFocused() {
        return hasFocus();
    }

    /** English is typed straight into the editor and translated from there. */
    public boolean useEditorConnection() {
        return enTranslate && !isEditFocused();
    }

    public InputConnection getInputConnection() {
        if (sourceConnection == null) {
            sourceConnection = new BaseInputConnection(this, true);
        }
        return sourceConnection;
    }

    /** The toolbar image of the current skin, else the built-in one. */
    public void applySkin(Context context) {
        try {
            setBackground(SkinManager.getDrawable(context, "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundResource(R.drawable.key_tool_bar);
        }
    }

    /** Whether the bar is open to translate what is typed. */
    public boolean isTranslating() {
        return isShowing();
    }
    /** The ime code of the English keyboard: text typed on it is English to translate. */
    private static final int ENGLISH_IME_CODE = 2;

    /** The listeners of the bar's close button and of its result list. */
    private OnClickListener closeListener;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    /** Takes the translation the user picks. */
    private StringCallback resultCallback;
    /** The keyboard language (ime code) the bar follows; -1 until one is set. */
    private int language = -1;
    /** The translations of the last request. */
    private final List<String> results = new ArrayList<>();
    /** The text of the request still waiting for its answer; null when none is waiting. */
    private String requestText;

    public void bind(ViewHost host, StringCallback resultCallback) {
        setCallback(host);
        this.resultCallback = resultCallback;
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeListener = listener;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Whether the user has the bar open. */
    public boolean isActive() {
        return shown;
    }

    public void setLanguage(int imeCode) {
        language = imeCode;
    }

    public boolean hasLanguage() {
        return language != -1;
    }

    /** Sets the direction from the keyboard language: on the English keyboard English is translated. */
    public void updateLanguage() {
        enTranslate = language == ENGLISH_IME_CODE;
    }

    public void clearResult() {
        results.clear();
    }

    /** Sends the field's text to be translated; an empty field only clears the results. */
    public void startTranslate(EditText source) {
        String text = source == null || source.getText() == null ? "" : source.getText().toString();
        clearResult();
        if (text.trim().isEmpty()) {
            cancelRequest();
            return;
        }
        requestText = text;
        TranslateHelper.getInstance(getContext()).translate(text);
    }

    public boolean isRequesting() {
        return requestText != null;
    }

    public void cancelRequest() {
        requestText = null;
    }

    /** Drops the waiting request and the results. */
    public void clear() {
        cancelRequest();
        clearResult();
    }
}
