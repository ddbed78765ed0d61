/*
 * Sends a Candidate_Emoji analytics event for each emoji picked from the candidate bar, carrying
 * the emoji, its source and the editor's package name. A single lazily created instance holds the
 * application context when one exists.
 */
package stats;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventTracker;

/** Statistics of emojis picked from the candidate bar for typed text. */
public class EmojiStats {

    private static EmojiStats instance;

    private final Context context;

    private EmojiStats(Context context) {
        this.context = context;
    }

    public static synchronized EmojiStats getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiStats(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void report(String inputText, String emoji, String source, String packageName) {
        new EventTracker(context).event("Candidate_Emoji").param("Emoji", emoji).param("Source", source)
                .param("package", "" + packageName).send();
    }
}
