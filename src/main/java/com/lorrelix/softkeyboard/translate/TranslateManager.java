package com.lorrelix.softkeyboard.translate;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the translate panel: open or not (pref IS_TRANSLATE_OPEN_V10), auto-translate of copied
 * text (pref IS_AUTO_TRANSLATE), the translations cached in memory, and its analytics.
 */
public class TranslateManager {

    private static final TranslateManager INSTANCE = new TranslateManager();
    private static final Map<String, String> CACHE = new HashMap<>();

    private boolean currentNotAvailable;

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    /** Drops the cached translations (e.g. when memory runs low). */
    public static void clearCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    public void setOpen(boolean open) {
        PreferenceUtils.putBoolean("IS_TRANSLATE_OPEN_V10", open);
    }

    public void setAutoTranslate(boolean autoTranslate) {
        PreferenceUtils.putBoolean("IS_AUTO_TRANSLATE", autoTranslate);
    }

    /** Whether translation is unavailable for the current keyboard language (set by the panel). */
    public boolean isCurrentNotAvailable() {
        return currentNotAvailable;
    }

    public void setCurrentNotAvailable(boolean notAvailable) {
        currentNotAvailable = notAvailable;
    }

    /** The translate panel opened (fromUser: by its button) in the editor of the package. */
    public void onOpen(boolean fromUser, String packageName) {
        new EventTracker(PreferenceUtils.getContext()).event("Translate_Open")
                .param("FromUser", fromUser).param("package", "" + packageName).send();
    }

    /** The keyboard window showed with the translate panel open (translating) in the package's editor. */
    public void onWindowShown(boolean translating, String packageName) {
        new EventTracker(PreferenceUtils.getContext()).event("Translate_Window_Shown")
                .param("Translating", translating).param("package", "" + packageName).send();
    }

    /** An action on the translate panel ("Close" ...). */
    public void report(String action) {
        new EventTracker(PreferenceUtils.getContext()).event("Translate_Action").param("Action", action).send();
    }
}
