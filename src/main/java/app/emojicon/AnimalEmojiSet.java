/*
 * Converts each code in the animals_all string array into an Emojicon on first use and serves that
 * one list to every caller through a lazily created shared instance.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class AnimalEmojiSet {

    public List<Emojicon> animalEmojis;

    private static AnimalEmojiSet instance;

    private AnimalEmojiSet(Context context){
        animalEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.animals_all);
        for (String emoji:allEmojis) {
            animalEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * The context is read only when no instance exists yet, and every later call ignores it.
     */
    public static AnimalEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new AnimalEmojiSet(context);
        return instance;
    }

    public List<Emojicon> getAnimalEmojis(){
        return animalEmojis;
    }

}
