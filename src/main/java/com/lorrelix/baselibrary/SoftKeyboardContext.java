package com.lorrelix.baselibrary;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/** The base of the keyboard's input method service; the running service is reachable from anywhere. */
public abstract class SoftKeyboardContext extends InputMethodService {
    private static SoftKeyboardContext instance;

    public static SoftKeyboardContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The connection of the keyboard's own field being typed into (e.g. the GIF search), null for the app's editor. */
    protected InputConnection getInputConnection() {
        return null;
    }

    /** The app's editor's connection, whichever field the keys type into. */
    public InputConnection getEditorConnection() {
        return super.getCurrentInputConnection();
    }

    /** The keys type into the keyboard's own field while one takes the input, else into the editor. */
    @Override
    public InputConnection getCurrentInputConnection() {
        InputConnection internal = getInputConnection();
        return internal != null ? internal : getEditorConnection();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
