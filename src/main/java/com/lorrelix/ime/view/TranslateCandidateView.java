package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The translate bar above the candidates ({@code R.id.transliterate_candidate}). */
public class TranslateCandidateView extends FrameLayout {

    public TranslateCandidateView(Context context) {
        super(context);
    }

    public TranslateCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
