package com.lorrelix.pic.combine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The emoji combine panel above the candidates ({@code R.id.emoji_combine_candidate}). */
public class EmojiCombineLayout extends FrameLayout {

    public EmojiCombineLayout(Context context) {
        super(context);
    }

    public EmojiCombineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
