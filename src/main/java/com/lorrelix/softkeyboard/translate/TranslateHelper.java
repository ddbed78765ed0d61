package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.GboardTranslate;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Translates text from the keyboard: attach() binds the keyboard service whose editor the result
 * goes to; translate() asks the web translation for a text in the chosen language pair and hands the
 * answer to the listener set (the translate panel, or the floating translate screen); reset() drops
 * both.
 */
public class TranslateHelper {

    private static TranslateHelper instance;
    private static InputMethodService service;

    private final Context context;
    private String pendingText;
    /** The web translation (its path is what the server answers on). */
    private static final String TRANSLATE_URL = "https://translate.googleapis.com/translate_a/single";
    /** The language pair (codes as TranslateLangView reports them) and the panel the answers go to. */
    private String from = "en", to = "fa";
    private StringCallback listener;

    private TranslateHelper(Context context) {
        this.context = context;
    }

    public static synchronized TranslateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TranslateHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The keyboard service the translations are typed into. */
    public static void attach(InputMethodService keyboardService) {
        service = keyboardService;
    }

    /** Forgets the keyboard and any queued text. */
    public static synchronized void reset() {
        service = null;
        if (instance != null) {
            instance.pendingText = null;
        }
    }

    public void setLanguages(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /** Asks for the text's translation; an answer for a text no longer waiting is dropped. */
    public void translate(String text) {
        pendingText = text;
        ApiClient.getApi().translateGoogle(TRANSLATE_URL, "gtx", "t", "ld", "qca", "rm", "bd", 1,
                        from, to, "en", "UTF-8", "UTF-8", text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    StringBuilder result = new StringBuilder();
                    for (GboardTranslate.Sentence sentence : answer.getSentences()) {
                        result.append(sentence.getTrans() == null ? "" : sentence.getTrans());
                    }
                    if (text.equals(pendingText) && listener != null) {
                        listener.onResult(result.toString());
                    }
                }, error -> LogUtil.e("TranslateHelper", "" + error.getMessage()));
    }

    /** The text waiting for the translate panel, null when none. */
    public String getPendingText() {
        return pendingText;
    }
}
