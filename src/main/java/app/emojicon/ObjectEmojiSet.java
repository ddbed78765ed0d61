/*
 * Builds the object emoji list once from objects_all and hands out that same list, removing one
 * code from it whenever the keyboard mode reads 3.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import mode.KeyboardMode;

import java.util.ArrayList;
import java.util.List;

public class ObjectEmojiSet {

    public List<Emojicon> objectEmojis;

    private static ObjectEmojiSet instance;

    private ObjectEmojiSet(Context context){
        objectEmojis = new ArrayList<Emojicon>();
        String[] allEmojis = context.getResources().getStringArray(R.array.objects_all);
        for (String emoji : allEmojis) {
            objectEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * The context matters only on the first call, when the array is loaded.
     */
    public static ObjectEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new ObjectEmojiSet(context);
        return instance;
    }

    /**
     * The removal edits the cached list, so once mode 3 has been seen that code stays gone for
     * later calls in any mode. Removing an absent code changes nothing.
     */
    public List<Emojicon> getObjectEmojis(){
        int mode = KeyboardMode.getMode();
        //模式3下不显示棺材符号
        if (mode == 3) {
            objectEmojis.remove(Emojicon.fromString("26b0_fe0f"));
        }


        return objectEmojis;
    }
}
