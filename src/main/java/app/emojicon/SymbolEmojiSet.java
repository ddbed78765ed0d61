/*
 * Loads symbols_all once into a shared list and filters it on each read. One code is removed in
 * every mode, and eight more in every mode except 9.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import mode.KeyboardMode;

import java.util.ArrayList;
import java.util.List;

public class SymbolEmojiSet {

    public List<Emojicon> symbolEmojis;

    private static SymbolEmojiSet instance;

    private SymbolEmojiSet(Context context){
        symbolEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.symbols_all);
        for (String emoji:allEmojis) {
            symbolEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * Construction happens only on the first call, so only that call's context is ever read.
     */
    public static SymbolEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new SymbolEmojiSet(context);
        return instance;
    }

    /**
     * Removals act on the cached list, so a code filtered once stays out. Switching to mode 9
     * afterwards does not restore the eight codes removed earlier.
     */
    public List<Emojicon> getSymbolEmojis(){
        int mode = KeyboardMode.getMode();
        //所有模式都过滤此符号
        symbolEmojis.remove(Emojicon.fromString("1f54e"));
        //除模式9外过滤以下宗教等符号
        if (mode != 9) {
            // Codes already gone are passed over, since List.remove returns false without changing
            // the list.
            symbolEmojis.remove(Emojicon.fromString("2626_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("262a_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("262e_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("262f_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("2638_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("269b_fe0f"));
            symbolEmojis.remove(Emojicon.fromString("1f549"));
            symbolEmojis.remove(Emojicon.fromString("1f52f"));
        }
        return symbolEmojis;
    }
}
