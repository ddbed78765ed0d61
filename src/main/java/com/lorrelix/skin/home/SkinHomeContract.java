package com.lorrelix.skin.home;

import androidx.annotation.n0_2;

import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.skin.download.SkinDownloadContract;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * Both interfaces extend the download contract, so a skin list screen and its presenter must also
 * handle the download callbacks redeclared below.
 */
public interface SkinHomeContract {
    interface SkinListView extends SkinDownloadContract.SkinDownloadView {
        @Override
        void showDownloadProgress();

        @Override
        void onSkinDownloaded(Skin skin);

        @Override
        void hideDownloadProgress();

        @Override
        void showDownloadError(String title, String msg);

        void setRefreshing(boolean refreshing);

        void showDownloadedSkins(List<Skin> skins);

        /**
         * Callers must pass a non-null skins list.
         */
        void showPage(boolean isRefresh, @n0_2 List<SkinMultipleItem> skins);

        void appendSkins(boolean isNetworkEvent, List<SkinMultipleItem> skins, boolean isFirstPageData);

        void showEmpty();

        /**
         * Lets the presenter read the items currently held by the view.
         */
        List<SkinMultipleItem> getSkinItems();

        void show(boolean isRefresh, List<SkinMultipleItem> allItem);
    }

    interface SkinListPresenter extends SkinDownloadContract.SkinDownloadListener {
        @Override
        void clearDestroyedSkinCache();

        @Override
        void downloadSkin(Skin skin);

        @Override
        void applySkin(Skin skin);

        @Override
        void cancelSkinDownload(Skin skin);

        void updateItemState(int packageID, boolean downloaded);

        List<SkinMultipleItem> filterSkins(List<SkinMultipleItem> skinItems);

        void showError(String msg);

        boolean isSkinValid(String preid, String lang, String channel);
    }
}
