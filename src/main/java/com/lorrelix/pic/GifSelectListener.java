package com.lorrelix.pic;

import com.lorrelix.pic.model.Gif;

/** Told when a GIF is picked in an album grid, or when the grid's action is asked for. */
public interface GifSelectListener {
    void onGifSelected(Gif gif);

    void onAction();
}
