package com.lorrelix.skin.download;

import com.lorrelix.softkeyboard.skin.Skin;

/**
 * Download and install of a server skin: the screen that shows it and the presenter that runs it.
 */
public interface SkinDownloadContract {

    interface SkinDownloadView {
        void showInstalling(String title, String content);

        void onDownloadProgress(int progress);

        void dismissProgressDialog();

        void onInstallSuccess(Skin skin);

        void onInstallFailed();

        void onSkinSelected(Skin skin);
    }

    interface SkinDownloadListener {
        void selectSkin(Skin skin);

        void installSkin(Skin skin);

        void applySkin(Skin skin);

        void cancelInstall();

        void onStop();

        void onDestroy();
    }
}
