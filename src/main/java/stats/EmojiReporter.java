package stats;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventTracker;

/** Reports that the emoji panel was opened, and from where (the candidate bar or the button). */
public class EmojiReporter {

    private EmojiReporter() {
    }

    public static void report(Context context, String source) {
        new EventTracker(context).event("EmojiPanelOpen").put("from", source).report();
    }
}
