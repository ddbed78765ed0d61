/*
 * Loads the locally stored GIF albums on an io thread and brings them up to the versions in a
 * built-in list. On the first run, the bundled <name>.zip assets are extracted once. After that,
 * each local album whose version is lower than the listed one takes the listed version and URL, is
 * downloaded, has its old .gif files deleted, is unzipped into the GIF directory and is written
 * back to GifAlbumStore. Failures are swallowed, either by try/catch blocks or by the ignoreError
 * consumer.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.lorrelix.expressmaker.util.ZipExtractor;

import okhttp3.ResponseBody;

public class GifAlbumLoader {
    /**
     * Stored once the assets are extracted, so extraction happens only on the first run while the
     * preference stays set.
     */
    private static final String KEY_ASSET_ALBUMS = "GIF_ASSET_ALBUMS_EXTRACTED";
    private List<GifAlbum> albums;

    private List<GifAlbum> loadLocalAlbums(Context context) {
        if (!PreferenceUtils.getBoolean(context, KEY_ASSET_ALBUMS, false)) {
            // first run: the albums bundled in assets (<name>.zip), which the update below brings up to date
            for (GifAlbum album : getDefaultAlbums()) {
                if (album.getName() != null && hasAsset(context, album.getName() + ".zip")) {
                    GifStorageUtils.extractGifsFromAssets(context, album.getName(), true);
                }
            }
            PreferenceUtils.putBoolean(context, KEY_ASSET_ALBUMS, true);
            // loadAlbums gets true on the extraction run and false on every run after it.
            return GifAlbumStore.getInstance(context).loadAlbums(context, true);
        }
        return GifAlbumStore.getInstance(context).loadAlbums(context, false);
    }

    private static boolean hasAsset(Context context, String name) {
        try {
            // Only the asset root is searched, by exact file name such as gif_camel.zip; an
            // IOException counts as absent.
            return Arrays.asList(context.getAssets().list("")).contains(name);
        } catch (IOException e) {
            return false;
        }
    }

    private List<GifAlbum> getDefaultAlbums() {
        // Built lazily once per loader instance; every listed album has version 2. Entries with a
        // null name are passed over by both loops that read this list.
        if (albums == null) {
        albums = Arrays.asList(new GifAlbum(),
                new GifAlbum("http://cdn.example/gif_ramadan_1527155613470.zip",
                        "gif_ramadan", "2"),
                new GifAlbum("http://cdn.example/gif_bigfaceemoji_1527155593218.zip",
                        "gif_bigfaceemoji", "2"),
                new GifAlbum("http://cdn.example/gif_persianLeopard_1527155515121.zip",
                        "gif_persianLeopard", "2"),
                new GifAlbum("http://cdn.example/gif_persianCat_1527155492704.zip",
                        "gif_persianCat", "2"),
                new GifAlbum("http://cdn.example/gif_camel_1527155461681.zip",
                "gif_camel", "2"),
                new GifAlbum("http://cdn.example/gif_hyrz_1527155440743.zip",
                        "gif_hyrz", "2"),
                new GifAlbum("http://cdn.example/gif_spongebob_1527155161471.zip",
                        "gif_spongebob", "2"),
                new GifAlbum("http://cdn.example/gif_cute_sheep_1527155047127.zip",
                        "gif_cute_sheep", "2"));
        }
        return albums;
    }

    private void emitAlbums(Context context, ObservableEmitter<List<GifAlbum>> emitter) throws Exception {
        try {
            // Emits the whole list once and then completes; any exception becomes onError.
            emitter.onNext(loadLocalAlbums(context));
            emitter.onComplete();
        } catch (Exception err) {
            emitter.onError(err);
        }
    }

    private static Observable<Object> fromList(List<?> list) throws Exception {
        return Observable.fromIterable(list);
    }

    /**
     * 检查相册版本
     *
     * @param localAlbum 本地相册
     * @return 如果有更新返回true, 否则返回false
     */
    private boolean updateAlbumVersion(GifAlbum localAlbum) throws Exception {
        for (GifAlbum defaultAlbum : getDefaultAlbums()) {
            String localName = localAlbum.getName();
            String defaultName = defaultAlbum.getName();
            // Names are compared through defaultName.equals, so a null local name never matches.
            if (!(defaultName != null && defaultName.equals(localName))) {
                continue;
            }
            // Example: local 1 against listed 2 sets the local album to 2 with the listed URL and
            // returns true, which lets it through the filter; an equal or higher local version
            // returns false. The album is changed in place, so the stored album later carries the
            // new version.
            int localVer = Integer.parseInt(localAlbum.getVersion());
            int defaultVer = Integer.parseInt(defaultAlbum.getVersion());
            if (localVer < defaultVer) {
                localAlbum.setVersion(defaultVer + "");
                localAlbum.setDownloadUrl(defaultAlbum.getDownloadUrl());
                return true;
            }
        }
        return false;
    }

    private static GifDownloadResult attachBody(GifDownloadResult result, ResponseBody body) throws Exception {
        result.body = body;
        return result;
    }

    /**
     * 下载相册压缩包
     *
     * @param album 相册
     * @return 带有相册和body的result
     */
    private static Observable<GifDownloadResult> downloadAlbum(GifAlbum album) throws Exception {
        Observable<ResponseBody> observable =
                ApiClient.getApi().fetchUrl(album.getDownloadUrl());
        GifDownloadResult result = new GifDownloadResult<>();
        result.album = album;
        // zip pairs the single result with the single response and emits once both arrive, filling
        // result.body through attachBody.
        return Observable.zip(Observable.just(result), observable,
                GifAlbumLoader::attachBody);
    }

    private static GifAlbum saveAlbum(Context context, GifDownloadResult result) throws Exception {
        // 保存下载好的压缩包
        try {
            // 删除原相册图片文件, before the new version is unzipped over them
            File[] oldFiles = new File(GifStorageUtils.getGifDir(context), ((GifAlbum) result.album).getName()).listFiles();
            // Only .gif files in the album's folder are deleted; other files there are kept.
            for (File file : oldFiles) {
                if (file.getName().endsWith(".gif")) {
                    file.delete();
                }
            }
            // The archive is unzipped into the GIF root directory rather than the album folder; an
            // IOException returns null.
            ZipExtractor.unzip(result.body.byteStream(), GifStorageUtils.getGifDir(context), true);
            return (GifAlbum) result.album;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void replaceAlbumFiles(Context context, GifAlbum album) throws Exception {
        try {
            // 保存相册数据，可以接受失败
            GifAlbumStore.getInstance(context).replaceAlbum(context, album);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error consumer for the chain; without one, RxJava 2 would send errors to its global handler
     * wrapped as OnErrorNotImplementedException.
     */
    private static void ignoreError(Throwable ignore) throws Exception {
        // ignore
    }

    /**
     * update and load gif resources
     */
    public void loadGifAlbums(final Context context) {
        // emit albums
        try {
            // The list is flattened, filtered by updateAlbumVersion (which also updates the
            // album), downloaded, saved and finally stored; albums already up to date stop at the
            // filter and cause no download.
            Observable.<List<GifAlbum>>create(emitter -> emitAlbums(context, emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    // flat list
                    .flatMap(GifAlbumLoader::fromList)
                    // check version
                    .filter(obj -> updateAlbumVersion((GifAlbum) obj))
                    // download new gif album
                    .flatMap(item -> downloadAlbum((GifAlbum) item))
                    // save new gif album
                    .map(api -> saveAlbum(context, (GifDownloadResult) api))
                    // replace local album data
                    .subscribe(album -> replaceAlbumFiles(context, (GifAlbum) album), GifAlbumLoader::ignoreError);
        }catch (Exception e){}
    }

}
