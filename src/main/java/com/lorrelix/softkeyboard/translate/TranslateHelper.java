package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

/**
 * Translates text from the keyboard: attach() binds the keyboard service whose editor the result
 * goes to; translate() queues a text for the translate panel; reset() drops both.
 */
public class TranslateHelper {

    private static TranslateHelper instance;
    private static InputMethodService service;

    private final Context context;
    private String pendingText;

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

    /** Queues the text for the translate panel. */
    public void translate(String text) {
        pendingText = text;
    }

    /** The text waiting for the translate panel, null when none. */
    public String getPendingText() {
        return pendingText;
    }
}
