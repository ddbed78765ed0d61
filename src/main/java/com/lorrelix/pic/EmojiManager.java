package com.lorrelix.pic;

import android.view.View;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.pic.model.Gif;

/** The emoji, face and GIF panels' calls into the keyboard. */
public interface EmojiManager {
    void onEmojiKey(Emojicon emoji);

    void onFaceSelected(String face);

    void onComboClick(ComboInfo comboInfo, int position);

    void onViewClick(View view);

    void onViewClickDelete(View view);

    void onGifSelected(Gif gif);

    void sendGif(Gif gif, boolean isFromGifBoard);

    void closeGifSearch(boolean restoreCandidateState);

    /** Opens the GIF search (from the GIF board). */
    void showGifSearch();
}
