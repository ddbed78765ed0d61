package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.baselibrary.SoftKeyboardContext;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.area.InputAreaHelper;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.translate.TranslateHelper;
import com.lorrelix.softkeyboard.translate.TranslateLangView;
import com.lorrelix.view.KeyboardEditText;

import java.util.ArrayList;
import java.util.List;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

/**
 * The translate bar above the candidates ({@code R.id.transliterate_candidate}): the language pair
 * (a tap on either opens the language chooser), the field the keys type the text to translate into,
 * and a list of the translation (a tap commits it to the editor) or, in the Finglish mode, of the
 * transliteration's Persian candidates.
 */
public class TranslateCandidateView extends FrameLayout {

    public TranslateCandidateView(Context context) {
        super(context);
        init(context);
    }

    public TranslateCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private KeyboardEditText editText;
    private TextView fromView, toView;
    private FrameLayout langContainer;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /** The language pair, as TranslateLangView's codes, and their names on the two buttons. */
    private String from = "en", to = "fa";
    /** Whether the list holds transliteration candidates rather than a translation. */
    private boolean candidatesShown;

    private void init(Context context) {
        inflate(context, R.layout.translate_candidate_view, this);
        editText = findViewById(R.id.translate_edit);
        fromView = findViewById(R.id.translate_from);
        toView = findViewById(R.id.translate_to);
        langContainer = findViewById(R.id.translate_lang);
        fromView.setOnClickListener(v -> showLanguages(true));
        toView.setOnClickListener(v -> showLanguages(false));
        findViewById(R.id.close_image).setOnClickListener(v -> {
            if (closeListener != null) closeListener.onClick(v);
        });
        RecyclerView list = findViewById(R.id.translate_result);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.spinner_title, results) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ((TextView) helper.itemView).setText(item);
            }
        };
        adapter.setOnItemClickListener(this::onResultClick);
        list.setAdapter(adapter);
        setLanguages(from, to);
    }

    private void setLanguages(String from, String to) {
        this.from = from;
        this.to = to;
        fromView.setText("fa".equals(from) ? R.string.translate_persian : R.string.translate_english);
        toView.setText("fa".equals(to) ? R.string.translate_persian : R.string.translate_english);
    }

    /** The language chooser for the source or the target side; a pick sets it and translates again. */
    private void showLanguages(boolean isSource) {
        TranslateLangView chooser = (TranslateLangView) LayoutInflater.from(getContext())
                .inflate(R.layout.translate_lang_view, langContainer, false);
        chooser.configure(from, to, isSource, language);
        chooser.setLanguageListener(new TranslateLangView.LanguageSelectionListener() {
            @Override
            public void onLanguageSelected(String code, String name) {
                if (isSource) from = code;
                else to = code;
                (isSource ? fromView : toView).setText(name);
                startTranslate(editText);
            }

            @Override
            public void onDismiss() {
                langContainer.removeAllViews();
                langContainer.setVisibility(GONE);
            }
        });
        langContainer.removeAllViews();
        langContainer.addView(chooser);
        langContainer.setVisibility(VISIBLE);
    }

    /** A tap on the list: a candidate goes to the keyboard's listener, a translation to the editor. */
    private void onResultClick(BaseQuickAdapter list, View view, int position) {
        if (candidatesShown) {
            if (itemClickListener != null) itemClickListener.onItemClick(list, view, position);
        } else if (SoftKeyboardContext.getInstance() != null) {
            // To the app's editor, not to this field that the keys type into.
            SoftKeyboardContext.getInstance().getEditorConnection().commitText(results.get(position), 1);
            editText.setText("");
            ((LorrelixSoftKeyboard) SoftKeyboardContext.getInstance()).getCandidateManager().resetComposing(0, false);
        }
        clearResult();
    }

    /** The transliteration's candidates for the Latin word typed (null or empty: none). */
    public void setCandidates(List<String> words) {
        results.clear();
        if (words != null) results.addAll(words);
        candidatesShown = true;
        adapter.notifyDataSetChanged();
    }

    private void showTranslation(String text) {
        if (requestText == null) return;
        requestText = null;
        results.clear();
        results.add(text);
        candidatesShown = false;
        adapter.notifyDataSetChanged();
    }

    /** While the bar shows, the keys type into the keyboard's own fields (the service's getInputConnection). */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        InputAreaHelper.setInternalInput(visibility == VISIBLE);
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
    /** The text to translate, typed into the bar's field. */
    private InputConnection sourceConnection;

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
        return editText.hasFocus();
    }

    /** English is typed straight into the editor and translated from there. */
    public boolean useEditorConnection() {
        return enTranslate && !isEditFocused();
    }

    public InputConnection getInputConnection() {
        if (sourceConnection == null) {
            sourceConnection = editText.onCreateInputConnection(new EditorInfo());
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
        return shown && isShowing();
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
        setLanguages(enTranslate ? "en" : "fa", enTranslate ? "fa" : "en");
    }

    public void clearResult() {
        results.clear();
        adapter.notifyDataSetChanged();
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
        TranslateHelper helper = TranslateHelper.getInstance(getContext());
        helper.setLanguages(from, to);
        helper.setListener(this::showTranslation);
        helper.translate(text);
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
