package android.view.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import java.util.ArrayList;

/**
 * The recently used emojis, newest first, at most MAX_RECENTS, kept in the "emojicon" preferences
 * (key "recent_emojis", the emojis joined by "~") so the emoji panel's recent page survives a
 * restart.
 */
public class EmojiconRecentsManager extends ArrayList<Emojicon> {

    private static final String PREFS_NAME = "emojicon";
    private static final String KEY_RECENTS = "recent_emojis";
    private static final String DELIMITER = "~";
    static final int MAX_RECENTS = 40;

    private static EmojiconRecentsManager instance;

    private final Context context;

    private EmojiconRecentsManager(Context context) {
        this.context = context.getApplicationContext();
        String saved = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_RECENTS, "");
        for (String emoji : saved.split(DELIMITER)) {
            if (!emoji.isEmpty()) {
                add(Emojicon.fromChars(emoji));
            }
        }
    }

    public static synchronized EmojiconRecentsManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiconRecentsManager(context);
        }
        return instance;
    }

    /**
     * An emoji picked from the candidate bar moves to the front of the recents (once), the oldest
     * beyond MAX_RECENTS drop off, and the list is saved.
     */
    public synchronized void addRecentFromCandidate(Emojicon emojicon) {
        remove(emojicon);
        add(0, emojicon);
        while (size() > MAX_RECENTS) {
            remove(size() - 1);
        }
        StringBuilder joined = new StringBuilder();
        for (Emojicon recent : this) {
            if (joined.length() > 0) {
                joined.append(DELIMITER);
            }
            joined.append(recent.getEmoji());
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECENTS, joined.toString()).apply();
    }
}
