/*
 * Builds an empty, clickable GIF board view with its id, a fixed light background and the given
 * height across the full width; it holds no pages until init is called on it.
 */
package com.lorrelix.pic.gif;

import android.content.Context;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.iran.R;

/** Creates the GIF board, as tall as the space given to it. */
public final class GifBoardFactory {

    private GifBoardFactory() {
    }

    public static GifBoardView create(Context context, ViewGroup container, int height) {
        GifBoardView view = new GifBoardView(context);
        view.setId(R.id.gif_board_root);
        view.setBackgroundColor(0xFFECEFF1);
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
