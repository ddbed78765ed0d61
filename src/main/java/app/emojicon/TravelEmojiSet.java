/*
 * Turns the travels_all string array into a list of Emojicons once and hands the same list to
 * every caller through a lazily created instance.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class TravelEmojiSet {

    public List<Emojicon> travelEmojis;

    private static TravelEmojiSet instance;

    private TravelEmojiSet(Context context){
        travelEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.travels_all);
        for (String emoji:allEmojis) {
            travelEmojis.add(Emojicon.fromString(emoji));
        }

    }

    public static TravelEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new TravelEmojiSet(context);
        return instance;
    }

    /**
     * No copy is made; callers receive and share the cached list itself.
     */
    public List<Emojicon> getTravelEmojis(){
        return travelEmojis;
    }

}
