package android.view.emojicon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point of the emoji module. The app hands it at start its picture loader, its event
 * reporter and its combo loader; it keeps the emoji style pack in use (preference "emojiPath"
 * of the "emoji" store, "default" until one is chosen) and the package of the editor in use.
 */
public class EmojiManager {

    public interface EventReporter {
        void report(String event, String paramName, String paramValue);
    }

    static final String PREFS_NAME = "emoji";
    private static final String KEY_CURRENT = "emojiPath";
    private static final String DEFAULT_EMOJI = "default";

    private static Context appContext;
    private static EmojiImageLoader imageLoader;
    private static EventReporter eventReporter;
    private static String currentEmoji = DEFAULT_EMOJI;
    private static String packageName;

    public static void init(Context context, EmojiImageLoader loader, EventReporter reporter,
                            EmojiComboHelper.ComboLoader comboLoader) {
        appContext = context.getApplicationContext();
        imageLoader = loader;
        eventReporter = reporter;
        EmojiComboHelper.setLoader(comboLoader);
        currentEmoji = prefs().getString(KEY_CURRENT, DEFAULT_EMOJI);
    }

    /**
     * Drops what can be fetched again (the combo list); called when memory runs low.
     */
    public static void release() {
        EmojiComboHelper.release();
    }

    public static EmojiImageLoader getImageLoader() {
        return imageLoader;
    }

    public static String getCurrentEmoji() {
        return currentEmoji;
    }

    /**
     * Makes the named pack the one in use and stores the choice. apply is true when the pack has
     * just been put on the device (downloaded or updated) and is applied now; that is reported
     * as the event "Emoji", param "apply".
     */
    public static void setCurrentEmoji(String name, boolean apply) {
        currentEmoji = name;
        if (appContext != null) {
            prefs().edit().putString(KEY_CURRENT, name).apply();
        }
        if (apply && eventReporter != null) {
            eventReporter.report("Emoji", "apply", name);
        }
    }

    /**
     * The package of the editor the keyboard is now typing into.
     */
    public static void setPackageName(String name) {
        packageName = name;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
