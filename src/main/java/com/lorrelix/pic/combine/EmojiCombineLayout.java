package com.lorrelix.pic.combine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.emojicon.emoji.Emojicon;
import android.widget.FrameLayout;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

import java.util.ArrayList;
import java.util.List;

/** The emoji combine panel above the candidates ({@code R.id.emoji_combine_candidate}). */
public class EmojiCombineLayout extends FrameLayout {

    private ViewHost host;
    private boolean initialized;
    /** The emojis picked for combining, in the order they were typed. */
    private final List<Emojicon> picked = new ArrayList<>();

    public EmojiCombineLayout(Context context) {
        super(context);
    }

    public EmojiCombineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the keyboard; until then applySkin does nothing. */
    public void init(ViewHost host) {
        this.host = host;
        initialized = true;
        applySkin();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** An emoji typed while the panel shows joins the combination. */
    public void addEmoji(Emojicon emoji) {
        if (emoji != null) {
            picked.add(emoji);
        }
    }

    /** The delete key takes back the last picked emoji. */
    public void onDelete() {
        if (!picked.isEmpty()) {
            picked.remove(picked.size() - 1);
        }
    }

    /** Forgets the picked emojis when the panel closes. */
    public void clear() {
        picked.clear();
    }

    /** The toolbar image of the current skin, else the built-in one. */
    public void applySkin() {
        if (!initialized) {
            return;
        }
        try {
            setBackground(SkinManager.getDrawable(getContext(), "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundResource(R.drawable.key_tool_bar);
        }
    }
}
