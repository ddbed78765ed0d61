/*
 * Builds the happy emoji list from the happy_all string array on first access and keeps it in one
 * shared instance for the life of the process.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class HappyEmojiSet {

    public List<Emojicon> happyEmojis;

    private static HappyEmojiSet instance;

    private HappyEmojiSet(Context context){
        happyEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.happy_all);
        for (String emoji:allEmojis) {
            happyEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * Later calls skip construction, so only the context given on the first call is ever used.
     */
    public static HappyEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new HappyEmojiSet(context);
        return instance;
    }

    public List<Emojicon> getHappyEmojis(){
        return happyEmojis;
    }

}
