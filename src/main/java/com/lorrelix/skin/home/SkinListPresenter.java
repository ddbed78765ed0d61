/*
 * Builds the skin home list: local skins at the top, then remote categories fetched page by page,
 * with banner ads and in-list ads merged in. updateItemState is the entry point. For page 1 it
 * first initialises skins on an io thread and shows the local items, and it always starts
 * loadRemoteSkins, which requests a page, turns it into adapter items off the main thread and
 * hands them to the view. Ad state (adSkins, bannerSkins, adCounter, adIndex) is reset on page 1
 * and carried over to later pages. totalCount from each response drives hasMoreSkins. Bundled
 * keyboard images can also be copied into a skin folder.
 */
package com.lorrelix.skin.home;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.cache.CachePolicy;
import com.lorrelix.baselibrary.cache.CacheUtil;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.skin.adapter.SkinMultipleItemAdapter;
import com.lorrelix.skin.download.SkinDownloadPresenter;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinDefaults;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.util.PositionStore;

import app.settings2.ResourceLists;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class SkinListPresenter extends SkinDownloadPresenter implements SkinHomeContract.SkinListPresenter {
    /**
     * Caps the local section, default skin included, and also marks how far into page 1 a divider
     * may still take an ad directly.
     */
    private static final int MAX_LOCAL_ITEMS = 8;
    private String categoryUrl = "https://ime-skin.example/api/skin/get_categories/";
    /**
     * pageSize and topSkinCount are sent unchanged as request parameters.
     */
    private int pageSize = 5;

    private int topSkinCount = 5;
    /**
     * Total reported by the latest successful response; hasMoreSkins compares category headers
     * against it.
     */
    private int totalCount = 0;
    private SkinHomeContract.SkinListView skinView;
    private Disposable disposable;

    private List<Skin> bannerSkins = new ArrayList<>();
    private List<Skin> adSkins = new ArrayList<>();
    /**
     * adCounter counts category ends and late dividers across pages so ad spacing continues
     * between pages. adIndex is the next unused entry in adSkins.
     */
    private int adCounter = 0;
    private int adIndex = 0;
    /**
     * Holds the local items last built, which the page-1 error path shows.
     */
    private List<SkinMultipleItem> items = new ArrayList<>();
    private int bannerSkinType = 2; // 第二种皮肤广告，作为头图
    private int adSkinType = 1; // 第一种皮肤广告，插在列表中


    public SkinListPresenter(SkinHomeContract.SkinListView view) {
        super(view);
        skinView = view;
    }

    /**
     * Counts TYPE_CATEGORY headers in the view's current list plus the new page and reports
     * whether that is still below totalCount. For example, 10 headers shown plus 5 new against a
     * total of 20 gives 15 < 20, so more pages exist. Special-category headers are not counted. A
     * missing view means no more; a null view list means more.
     */
    private boolean hasMoreSkins(List<SkinMultipleItem> adapterSkins) {
        if (skinView == null) {
            return false;
        }
        List<SkinMultipleItem> activitySkins = skinView.getSkinItems();
        if (activitySkins == null) {
            return true;
        }
        int activityIndex = 0;
        for (int i = 0, size = activitySkins.size(); i < size; i++) {
            SkinMultipleItem item = activitySkins.get(i);
            if (item.getItemType() == SkinMultipleItemAdapter.TYPE_CATEGORY) {
                activityIndex++;
            }

        }

        for (int i = 0; i < adapterSkins.size(); i++) {
            SkinMultipleItem item = adapterSkins.get(i);
            if (item.getItemType() == SkinMultipleItemAdapter.TYPE_CATEGORY) {
                activityIndex++;
            }
        }
        return activityIndex < totalCount;
    }

    /**
     * Only page 1 initialises skins from the bundled file names. Any exception is dropped, and the
     * finally block always emits true and completes, so the downstream map runs even when
     * initialisation fails.
     */
    private Observable<Boolean> prepareLocalSkins(final int page) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    if (page == 1) {
                        SkinManager.initSkins(BaseApp.appContext, ResourceLists.skinFileNames(), false);
                    }
                } catch (Exception e) {
                } finally {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

            }
        });

    }

    /**
     * Hands out adSkins in order, one per call, and returns null once all are used. A skin whose
     * info is "sdk" becomes a placeholder item; any other becomes a ready ad item. Both span 2
     * columns.
     */
    private SkinMultipleItem nextAdItem() {
        if (adIndex >= adSkins.size()) {
            return null;
        }
        Skin skin = adSkins.get(adIndex);
        adIndex++;
        if ("sdk".equals(skin.getInfo())) {
            return new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_AD_PLACEHOLDER,
                    2, skin, "sdkPlaceHolder");

        } else {
            return new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_AD,
                    2, skin, "listAd");
        }
    }

    /**
     * The default skin is always first. The loop then adds at most 7 more local skins, for a total
     * of 8. The current skin name comes from the default name when skin mode is 0, otherwise from
     * preferences with "default" when empty. A current pic1 or pic2 skin is appended only if room
     * remains, but it is re-applied either way. Otherwise a lastSkinName of pic1 or pic2 adds that
     * skin if room remains.
     */
    private List<SkinMultipleItem> buildLocalItems() {
        List<SkinMultipleItem> localItems = new ArrayList<>();
        List<Skin> localSkins = SkinManager.getLocalSkins(BaseApp.appContext);
        localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN,
                1, SkinManager.defaultSkin,
                "local"));
        for (int i = 0; i < localSkins.size(); i++) {
            if (localItems.size() >= MAX_LOCAL_ITEMS) {
                break;
            }
            localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN,
                    1, localSkins.get(i),
                    "local"));
        }
        String name;
        int skinMode = PositionStore.getSkinMode();
        name = PreferenceUtils.getString(BaseApp.appContext, "current_skin_name", "");
        if (skinMode == 0) {
            name = SkinDefaults.getDefaultName(BaseApp.appContext);
        } else {
            if (TextUtils.isEmpty(name)) {
                name = "default";
            }
        }
        if ("pic1".equals(name)) {
            if (localItems.size() < MAX_LOCAL_ITEMS) {
                localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN, 1, SkinManager.picSkin1, "local"));
            }
            SkinManager.applySkin(BaseApp.appContext, SkinManager.picSkin1, true);
        } else if ("pic2".equals(name)) {
            if (localItems.size() < MAX_LOCAL_ITEMS) {
                localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN, 1, SkinManager.picSkin2, "local"));
            }
            SkinManager.applySkin(BaseApp.appContext, SkinManager.picSkin2, true);
        } else {
            if (!TextUtils.isEmpty(SkinManager.lastSkinName)) {
                if (localItems.size() < MAX_LOCAL_ITEMS) {
                    if ("pic1".equals(SkinManager.lastSkinName)) {
                        localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN, 1, SkinManager.picSkin1, "local"));
                    } else if ("pic2".equals(SkinManager.lastSkinName)) {
                        localItems.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_LOCAL_SKIN, 1, SkinManager.picSkin2, "local"));
                    }
                }
            }
        }
        return localItems;
    }




    /**
     * If the skin is installed (its info.json exists), the local info replaces the server copy but
     * keeps the server preview URL and VIP flag and is marked installed. Whatever readSkinInfo
     * returns, null included, is what the caller gets. On an exception the last assigned skin is
     * returned.
     */
    private Skin loadSkinInfo(Skin skin) {
        try {
            boolean vipOnly = skin.isVip_only();
            String cachePreviewImage = skin.getPreview_url();
            File file = new File(SkinManager.getSkinDir(BaseApp.appContext, skin) + "info.json");
            if (file.exists()) {
                skin = SkinManager.readSkinInfo(BaseApp.appContext, file);
                if (skin != null) {
                    skin.setPreview_url(cachePreviewImage);
                    skin.setInstalled(true);
                    skin.setVip_only(vipOnly);
                }
            }

        } catch (Exception e) {
        }
        return skin;
    }


    /**
     * Page 1 goes through CacheUtil with a cache-only or network policy; later pages execute the
     * call directly and treat an unsuccessful or empty body as null. Any exception also yields
     * null, which buildItems turns into an empty list.
     */
    private NewSkinListEntity requestCategories(String key, boolean onlyFromCache, Integer page) throws Exception {
        try {
            Call<NewSkinListEntity> call = ApiClient.getApi().getNewSkinList(categoryUrl, page, pageSize, topSkinCount, key,
                    ApiClient.getVersionCode(), ApiClient.getRegion(),
                    "com.lorrelix.softkeyboard.iran",EffectHelper.yearClass);
            NewSkinListEntity entity;
            if (page == 1) {
                entity = CacheUtil.load(call, new CachePolicy().create(onlyFromCache));
            } else {
                Response<NewSkinListEntity> response = call.execute();
                if (response.isSuccessful() && response.body() != null) {
                    entity = response.body();
                } else {
                    entity = null;
                }
            }

            return entity;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null entity or a non-zero result yields an empty list, which the view receives as a failed
     * load. Otherwise special categories come first, each as a divider, a header and up to 4
     * skins; the header's more flag is set when a category has over 4 skins.
     */
    private List<SkinMultipleItem> buildItems(int page, NewSkinListEntity entity) throws Exception {
        List<SkinMultipleItem> items = new ArrayList<>();
        if (entity != null && entity.getResult() == 0) {
            totalCount = entity.getData().getTotal();
            int specialCategorySize = entity.getData().getSpecial_categories().size();
            int categorySize = entity.getData().getCategories().size();
            int bannerSize = entity.getData().getBanners().size();
            int adSize = entity.getData().getAds().size();

            for (int i = 0; i < specialCategorySize; i++) {
                NewSkinListEntity.DataBean.SpecialCategoriesBean specialCategoriesBean = entity.getData().getSpecial_categories().get(i);
                String remark = specialCategoriesBean.getRemark();
                int topSize = specialCategoriesBean.getTop_skins().size();
                if (topSize > 0) {
                    items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_DIVIDER,
                            2));
                    items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SPECIAL_CATEGORY,
                            2, specialCategoriesBean.getName(),
                            specialCategoriesBean.getId(), topSize > 4, remark));

                    for (int j = 0; j < topSize; j++) {
                        if (j < 4) {
                            Skin skin = specialCategoriesBean.getTop_skins().get(j);
                            skin = loadSkinInfo(skin);
                            items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SKIN,
                                    1, skin, remark));
                        }
                    }
                }
            }
            // On page 1 the regular categories get a leading divider and a header named by the
            // response, with id -1 and no more link.
            if (page == 1 && categorySize > 0) {
                items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_DIVIDER, 2));
                items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SPECIAL_CATEGORY, 2, entity.getData().getName(), -1, false, ""));
            }
            // Page 1 rebuilds the ad state from scratch; later pages reuse the ads and counters
            // left by earlier pages.
            if (page == 1) {
                adSkins.clear();
                bannerSkins.clear();
                adCounter = 0;
                adIndex = 0;
                for (int i = 0; i < bannerSize; i++) {
                    Skin skin = entity.getData().getBanners().get(i);
                    skin = loadSkinInfo(skin);
                    bannerSkins.add(skin);
                }
                for (int i = 0; i < adSize; i++) {
                    try {
                        Skin skin = entity.getData().getAds().get(i);
                        skin.setAd(true);
                        // Banner-type ads are inserted into the banner list at their own position,
                        // and only when 0 ≤ position ≤ current size. In-list-type ads queue for
                        // insertAds. An exception stops processing the remaining ads.
                        if (skin.getSkin_type() == bannerSkinType) {
                            int position = skin.getPosition();
                            if (position <= bannerSkins.size() && position >= 0) {
                                bannerSkins.add(position, skin);
                            }
                        } else if (skin.getSkin_type() == adSkinType) {
                            adSkins.add(skin);
                        }
                    } catch (Exception e) {
                        break;
                    }

                }
            }


            // Each regular category becomes a header, up to 4 skins and an end marker; the end
            // markers are what insertAds counts.
            for (int i = 0; i < categorySize; i++) {
                NewSkinListEntity.DataBean.CategoriesBean categoriesBean = entity.getData().getCategories().get(i);
                String remark = categoriesBean.getRemark();
                int topSize = categoriesBean.getTop_skins().size();
                boolean hasMore = topSize > 4;
                if (topSize > 0) {
                    items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_CATEGORY, 2, categoriesBean.getName(), categoriesBean.getId(), hasMore, remark));
                    for (int j = 0; j < topSize; j++) {
                        if (j < 4) {
                            Skin skin = categoriesBean.getTop_skins().get(j);
                            skin = loadSkinInfo(skin);
                            items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_SKIN, 1, skin, remark));
                        }
                    }
                    items.add(new SkinMultipleItem(SkinMultipleItemAdapter.TYPE_CATEGORY_END, 2));
                }
            }

            return insertAds(items, page);

        }

        return items;
    }

    /**
     * Replaces the stored local items with a fresh build and returns a copy, so the list the view
     * gets is a separate object from the field.
     */
    private List<SkinMultipleItem> getLocalItems(Boolean prepared) throws Exception {
        items.clear();
        items = buildLocalItems();
        List<SkinMultipleItem> result = new ArrayList<>(items);
        return result;

    }

    private void loadLocalItemsInto(ObservableEmitter emitter) throws Exception {
        try {
            // Builds local items only if none are stored yet, then emits a dummy value so the
            // observer can read the field.
            if (items.size() == 0) {
                items = buildLocalItems();
            }
            emitter.onNext(1);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private void loadRemoteSkins(final int page, final boolean onlyFromCache) {

        // The request and item building run on io and the result is delivered on the main thread.
        // The disposable is stored and registered with RxUtils so onDestroy can cancel it, and an
        // exception in either map reaches onError.
        RxUtils.add(disposable = Observable.just(page)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .map(requestedPage -> requestCategories("ir", onlyFromCache, requestedPage))
                .map(entity -> buildItems(page, entity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SkinMultipleItem>>() {
                    @Override
                    public void onNext(List<SkinMultipleItem> list) {
                        if (skinView == null) {
                            return;
                        }
                        skinView.setRefreshing(false);
                        skinView.showDownloadedSkins(bannerSkins);

                        // Every page, the first one too, appends whenever it is not empty (the
                        // local entries in items are not part of the list).
                        if (list.size() > 0) {
                            skinView.appendSkins(page == 1, list, hasMoreSkins(list));
                        } else {
                            skinView.onLoadFailed(page == 1, list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (skinView == null) {
                            return;
                        }
                        skinView.setRefreshing(false);
                        skinView.showDownloadedSkins(bannerSkins);
                        // A failed first page falls back to showing the local items; a failed
                        // later page shows the empty state.
                        if (page == 1) {
                            showLocalItems();
                        } else {
                            skinView.showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * This subscription is neither stored nor registered with RxUtils.
     */
    private void showLocalItems() {
        Observable.create(this::loadLocalItemsInto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        skinView.onLoadFailed(true, items);
                    }
                });

    }


    /**
     * Collects insertion points against the original indices. On page 1, dividers at index 8 or
     * below take an ad directly, and later dividers only bump the counter. Every second counted
     * category end takes an ad placed before that end marker. For example, ends counted 1, 2, 3, 4
     * put ads before the 2nd and 4th. Adding i to each stored index makes up for the items already
     * inserted ahead of it. Once the ads run out, nextAdItem keeps returning null.
     */
    private List<SkinMultipleItem> insertAds(List<SkinMultipleItem> items, int page) {
        if (adSkins.size() <= 0) {
            return items;
        }
        List<Integer> postions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).getItemType();
            if (type == SkinMultipleItemAdapter.TYPE_DIVIDER) {
                if (page == 1) {
                    if (i <= MAX_LOCAL_ITEMS) {
                        postions.add(i);
                    } else {
                        adCounter++;
                    }
                } else {
                    adCounter++;
                }
            } else if (type == SkinMultipleItemAdapter.TYPE_CATEGORY_END) {
                adCounter++;
                if (adCounter % 2 == 0) {
                    postions.add(i);
                }
            }
        }
        for (int i = 0; i < postions.size(); i++) {
            SkinMultipleItem item = nextAdItem();
            if (item != null) {
                items.add(postions.get(i) + i, item);
            }
        }
        return items;
    }

    @Override
    public List<SkinMultipleItem> filterSkins(List<SkinMultipleItem> skinList) {
        List<SkinMultipleItem> result = new ArrayList<>();
        List<SkinMultipleItem> localList = buildLocalItems();
        result.addAll(localList);
        for (int i = 0, size = skinList.size(); i < size; i++) {
            SkinMultipleItem item = skinList.get(i);
            if (item.getItemType() != SkinMultipleItemAdapter.TYPE_LOCAL_SKIN) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored request is disposed first; RxUtils then clears everything else registered
        // with it.
        RxUtils.dispose(disposable);
        RxUtils.clear();
    }

    @Override
    public void copyKeyboardImages(String dirName) {
        String desDir = "bkg_panel.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_key_up.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_key_down.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_func_key_up.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_func_key_down.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_enter_key_up.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_enter_key_down.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_popup.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_candidates_left.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_candidates_mid.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_candidates_right.png";
        copySkinAsset(desDir, dirName, desDir);
        desDir = "bkg_left.png";
        copySkinAsset(desDir, dirName, desDir);
    }

    @Override
    public boolean copySkinAsset(String srcFile, String dirName, String desDirName) {
        AssetManager assetManager = BaseApp.appContext.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            // The target is the skin root plus dirName and the file name. An existing file is
            // deleted and missing parent folders are created before the asset is streamed over in
            // 4 KB chunks.
            File outFile = new File(FileUtils.getSkinDir(BaseApp.appContext) + dirName + "/" + desDirName);
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.getParentFile().mkdirs();
            in = assetManager.open(srcFile);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioException) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioException) {
                }
            }
            return false;
        }
        // a failure while closing still counts as a successful copy
        try {
            out.close();
            in.close();
        } catch (IOException e) {
        }
        return true;
    }

    @Override
    public void updateItemState(int targetPage, boolean onlyFromCache) {
        // For page 1, local items are shown via showPage while the remote load starts right after
        // without waiting, so the two run concurrently on io threads.
        if (targetPage == 1) {
            prepareLocalSkins(targetPage)
                    .subscribeOn(Schedulers.io())
                    .map(prepared -> getLocalItems(prepared))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<SkinMultipleItem>>() {
                        @Override
                        public void onNext(@NonNull List<SkinMultipleItem> list) {
                            skinView.showPage(true, list);
                        }


                    });
        }
        loadRemoteSkins(targetPage, onlyFromCache);
    }
}
