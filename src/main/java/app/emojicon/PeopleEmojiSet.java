/*
 * Holds the people emoji list, read once from people_all and served through one shared instance.
 * When KeyboardMode reports mode 4, thirteen fixed codes are pruned from that list.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import mode.KeyboardMode;

import java.util.ArrayList;
import java.util.List;

public class PeopleEmojiSet {

    public List<Emojicon> peopleEmojis;

    private static PeopleEmojiSet instance;

    private PeopleEmojiSet(Context context){
        peopleEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.people_all);
        for (String emoji:allEmojis) {
            peopleEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * Only the first call's context is used; every later call returns the cached instance
     * unchanged.
     */
    public static PeopleEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new PeopleEmojiSet(context);
        return instance;
    }

    /**
     * The mode is read on every call, but the removals change the cached list itself. The pruned
     * codes therefore stay out for the rest of the process, even if a later call sees a different
     * mode.
     */
    public List<Emojicon> getPeopleEmojis(){
        //模式4下过滤情侣及同性家庭成员
        int mode = KeyboardMode.getMode();
        if (mode == 4) {
            // Each List.remove(Object) drops only the first element Emojicon.equals matches and
            // returns false without change when none matches. A repeated call in mode 4 therefore
            // only repeats failed lookups.
            peopleEmojis.remove(Emojicon.fromString("1f46c"));
            peopleEmojis.remove(Emojicon.fromString("1f46d"));
            peopleEmojis.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f466_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467"));
            peopleEmojis.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f468_200d_1f468_200d_1f467_200d_1f467"));
            peopleEmojis.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f466_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467"));
            peopleEmojis.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467_200d_1f466"));
            peopleEmojis.remove(Emojicon.fromString("1f469_200d_1f469_200d_1f467_200d_1f467"));
            peopleEmojis.remove(Emojicon.fromString("1f491"));

        }
        return peopleEmojis;
    }
}
