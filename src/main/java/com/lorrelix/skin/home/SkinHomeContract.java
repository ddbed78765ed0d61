/*
 * Declares the view and presenter interfaces of the skin list screen, each extending its
 * counterpart in the skin download contract. Several download methods are declared again with
 * @Override alongside list methods for refreshing, paging, empty and failed states, filtering
 * items and copying skin assets.
 */
package com.lorrelix.skin.home;

import androidx.annotation.NonNull;

import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.skin.download.SkinDownloadContract;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

public interface SkinHomeContract {
    interface SkinListView extends SkinDownloadContract.SkinDownloadView {
        @Override
        void showInstalling(String title, String content);

        @Override
        void onInstallSuccess(Skin skin);

        @Override
        void dismissProgressDialog();

        @Override
        void onInstallFailed();

        void setRefreshing(boolean refreshing);

        void showDownloadedSkins(List<Skin> skins);

        /**
         * The items list is marked non-null, so implementations need not check it.
         */
        void showPage(boolean isRefresh, @NonNull List<SkinMultipleItem> skins);

        /**
         * The flags tell whether the items came from the network and whether they form the first
         * page.
         */
        void appendSkins(boolean isNetworkEvent, List<SkinMultipleItem> skins, boolean isFirstPageData);

        void showEmpty();

        List<SkinMultipleItem> getSkinItems();

        void onLoadFailed(boolean isRefresh, List<SkinMultipleItem> allItem);

        void onRetry();
    }

    interface SkinListPresenter extends SkinDownloadContract.SkinDownloadListener {
        @Override
        void onDestroy();

        @Override
        void installSkin(Skin skin);

        @Override
        void applySkin(Skin skin);

        @Override
        void cancelInstall();

        void updateItemState(int packageID, boolean downloaded);

        List<SkinMultipleItem> filterSkins(List<SkinMultipleItem> skinItems);

        void copyKeyboardImages(String dirName);

        boolean copySkinAsset(String srcFile, String dirName, String desDirName);
    }
}
