/*
 * Splits the emoji pack screen into a view and a presenter. The view draws the list, load errors,
 * the refresh spinner and two kinds of dialog. The presenter loads the list and installs packs,
 * and it calls the view back through these methods until its onDestroy; after that it stops
 * calling them.
 */
package com.lorrelix.fragment.emoji;

import android.content.Context;
import android.view.emojicon.bean.EmojiInfo;

import java.util.List;

/**
 * The emoji style screen: the list of emoji packs, and download or update of one.
 */
public interface EmojiContract {

    interface View2 {
        Context getContext();

        void showEmojiList(List<EmojiInfo> dataList);

        void showLoadError(String msg);

        void stopRefreshing();

        void reloadEmojis();

        void showProgressDialog(String title);

        void updateProgress(int progress);

        void hideProgressDialog();

        void showDownloadDialog(String title);

        void dismissDialog();

        void applyEmoji(EmojiInfo emoji, boolean apply);
    }

    interface Presenter {
        void loadEmojiList();

        void downloadEmoji(EmojiInfo info);

        void updateEmoji(EmojiInfo info);

        void cancelDownload();

        void onDestroy();
    }
}
