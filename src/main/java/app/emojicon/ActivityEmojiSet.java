/*
 * Reads the activitys_all string array once, turns each code into an Emojicon, and keeps the
 * result in one lazily built instance whose list every caller shares without copying.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityEmojiSet {

    public List<Emojicon> activityEmojis;

    private static ActivityEmojiSet instance;

    private ActivityEmojiSet(Context context){
        activityEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.activitys_all);
        for (String emoji:allEmojis) {
            activityEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * Only the first call reads its context; later calls return the cached instance whatever
     * context they pass.
     */
    public static ActivityEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new ActivityEmojiSet(context);
        return instance;
    }

    public List<Emojicon> getActivityEmojis(){
        return activityEmojis;
    }

}
