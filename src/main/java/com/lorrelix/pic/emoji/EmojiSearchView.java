package com.lorrelix.pic.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The emoji search bar above the candidates ({@code R.id.emoji_search_candidate}). */
public class EmojiSearchView extends FrameLayout {

    public EmojiSearchView(Context context) {
        super(context);
    }

    public EmojiSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
