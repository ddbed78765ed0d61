/*
 * Loads the foods_all codes as Emojicons a single time and returns that same shared list on every
 * request through one cached instance.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import java.util.ArrayList;
import java.util.List;

public class FoodEmojiSet {

    public List<Emojicon> foodEmojis;

    private static FoodEmojiSet instance;

    private FoodEmojiSet(Context context){
        foodEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.foods_all);
        for (String emoji:allEmojis) {
            foodEmojis.add(Emojicon.fromString(emoji));
        }

    }

    public static FoodEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new FoodEmojiSet(context);
        return instance;
    }

    /**
     * Returns the live cached list, so any change a caller makes is seen by every later caller.
     */
    public List<Emojicon> getFoodEmojis(){
        return foodEmojis;
    }

}
