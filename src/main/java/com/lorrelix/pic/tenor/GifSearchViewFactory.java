/*
 * Inflates the gif_search layout as a GifSearchView and places it in a ConstraintLayout. The view
 * fills the width and spans from below the top_candidate view to the parent's bottom. The keyboard
 * is then attached to it.
 */
package com.lorrelix.pic.tenor;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.iran.R;

public class GifSearchViewFactory {

    public static GifSearchView create(Context context, LorrelixSoftKeyboard keyboard) {
        LayoutInflater inflater = LayoutInflater.from(context);
        GifSearchView view = (GifSearchView) inflater.inflate(R.layout.gif_search, null);

        // A height of 0 lets the two vertical constraints below set the height.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToBottom = R.id.top_candidate;
        view.setLayoutParams(params);
        view.setSoftKeyboard(keyboard);

        return view;

    }
    
}
