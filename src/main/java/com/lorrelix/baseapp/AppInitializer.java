/*
 * Runs one-time app setup from a singleton. BaseApp.onCreate sets initialized to true in the main
 * keyboard process. The next init(context) call then runs the dictionary, expression-maker,
 * GIF-album, skin, version-report and quick-util steps, and clears the flag afterwards. Background
 * work goes onto RxJava's io scheduler through BaseObserver subscribers. Guard flags keep repeated
 * calls cheap: skinLoading and skinLoaded stop initExpressionMaker from running twice, and
 * preloaded stops the analytics session from starting again once an SDK switch has allowed it.
 */
package com.lorrelix.baseapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.analytics.AnalyticsSession;
import app.analytics.MetrixHelper;
import app.analytics.MmkvMigration;
import app.settings2.ResourceLists;
import app.settings2.ServerUrls;

import com.lantarex.ime.exotic.dict.ExoticDictManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.api.OnlineParams;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.ChannelStatReporter;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.expressmaker.ExpressCallback;
import com.lorrelix.expressmaker.ExpressImageLoader;
import com.lorrelix.expressmaker.ExpressMakerPaths;
import com.lorrelix.expressmaker.widget.ImageGestureView;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.SoftKeyboard;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.puick.quick.QuickUtilKt;
import com.lorrelix.setting.InstallReferrerTools;
import com.lorrelix.softkeyboard.skin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AppInitializer {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so another thread
     * never sees a half-built instance.
     */
    private static volatile AppInitializer instance;
    /**
     * Set before the background directory work in initExpressionMaker starts, and cleared when
     * that work completes or fails; volatile because onComplete and onError run on an io thread.
     */
    private volatile boolean skinLoading;
    /**
     * True only after the directory setup finished; an error leaves it false, so the next
     * initExpressionMaker call tries again.
     */
    private boolean skinLoaded;

    /**
     * Gate for init(): only while this is true does init run its full setup, and init sets it back
     * to false at the end.
     */
    private boolean initialized;
    private boolean preloaded;
    private boolean started;
    /**
     * Set in memory when a first-launch or update channel report is sent; this class does not
     * persist it.
     */
    private boolean installNotified;
    private boolean ready;

    private final String comboUrl = ServerUrls.farsiCommonListUrl + "/api/list/get/?topic=iran_emoji_combo&offset=0&limit=1000";

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInstallNotified() {
        return installNotified;
    }

    private void initKeyboardSettings(Context context) {
        // Observable.just(1) only carries the work onto Schedulers.io(); the emitted value is
        // ignored, and the MMKV directory is deleted off the calling thread.
        Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                MmkvMigration.deleteMmkvDir(context);
            }
        });
    }

    private void initGlEffect(Context context) {
        // Retried on every init call until OnlineParams reports an open SDK. After that, preloaded
        // stays true even if the session init threw, because the throwable is only recorded to
        // Crashlytics.
        if (!preloaded) {
            if (OnlineParams.getInstance().isAnySdkOpen()) {
                try {
                    AnalyticsSession.getInstance(context).init(context);
                } catch (Throwable throwable) {
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
                preloaded = true;
            }
        }
    }

    private void initVersionAndNotify(Context context) {
        // A stored code below zero means the key was absent (default -1), so the launch is treated
        // as first and 701 is written; otherwise it counts as an update. In both cases a report is
        // sent only while the installation-notified preference is false.
        if (PreferenceUtils.getInt(context, "APPLICATION_VERSION_CODE", -1) < 0){
            PreferenceUtils.putInt(context, "APPLICATION_VERSION_CODE", 701);
            if (!PreferenceUtils.getBoolean(context, "2.1.6installation_server_notified", false)) {
                ChannelStatReporter.getInstance(context).reportChannelStat(ChannelStatReporter.TYPE_FIRST_LAUNCH);
                installNotified = true;
            }
        }else {
            if (!PreferenceUtils.getBoolean(context, "2.1.6installation_server_notified", false)) {
                ChannelStatReporter.getInstance(context).reportChannelStat(ChannelStatReporter.TYPE_UPDATE);
                installNotified = true;
            }
        }
        // The install-referrer check repeats on each call until the checkedInstallReferrer
        // preference becomes true.
        if (!PreferenceUtils.getBoolean(context, "checkedInstallReferrer", false)) {
            new InstallReferrerTools().checkReferrer(context);
        }
    }

    private void initSkinTime(Context context) {
        // Only an existing value of exactly 0 is replaced with the current time; an absent key
        // reads as -1, and any other stored time is left alone.
        long designSkinTime = PreferenceUtils.getLong(context, "designSkinTime", -1L);
        if (designSkinTime == 0) {
            PreferenceUtils.putLong(context, "designSkinTime", System.currentTimeMillis());
        }
    }

    public void refreshQuickUtil() {
        QuickUtilKt.refresh(SoftKeyboard.getInstance());
    }

    //初始化表情商店路径和加载方式
    public void initExpressionMaker(Context context) {
        // skinLoaded is checked first, so after a success the setup never repeats; while a run is
        // in flight, a second call returns at once.
        if (skinLoaded) {
            return;
        }
        if (skinLoading) {
            return;
        }
        skinLoading = true;
        // Tells the expression maker how to show images: local files go straight to ImageLoader,
        // and URLs are fetched as bitmaps and set on the view, with a failure clearing the view.
        ExpressMakerPaths.init(context, new ExpressImageLoader() {
            @Override
            public void loadFile(Context context, File file, ImageView imageView) {
                ImageLoader.loadFile(context, file, 0, imageView);
            }

            @Override
            public void loadUrl(Context context, String url, ImageView imageView) {
                ImageLoader.loadBitmap(context, url, new ImageLoader.LoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed() {
                        imageView.setImageDrawable(null);
                    }
                });
            }

            @Override
            public void loadGesture(Context context, String url, ImageGestureView gestureView, ExpressCallback callback) {
                ImageLoader.loadBitmap(context, url, new ImageLoader.LoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        gestureView.setBitmap(bitmap);
                        // callback may be null; the bitmap is still set (or cleared on failure)
                        // before the callback is notified, and onError gets an empty message.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed() {
                        gestureView.setBitmap(null);
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                });
            }
        });
        // Building the paths needs GifStorageUtils.getGifDir, so it runs on an io thread; with a
        // GIF dir of /x/gif the paths become /x/gif/emoji_maker/ and /x/gif/gif_imageEditor/.
        Observable.just(context).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<Context>() {
            @Override
            public void onNext(Context context) {
                String rootPath = GifStorageUtils.getGifDir(context) + File.separator;
                String emojiMakerPath = rootPath + "emoji_maker" + File.separator;
                String gifEditorPath = rootPath + "gif_imageEditor" + File.separator;
                ExpressMakerPaths.setDirs(emojiMakerPath, gifEditorPath);
            }

            @Override
            public void onComplete() {
                skinLoaded = true;
                skinLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                skinLoaded = false;
                skinLoading = false;
            }
        });
    }

    public void markStarted(Context context) {
        if (!started) {
            started = true;
        }
    }

    /**
     * Full setup runs only while initialized is true, and the flag is cleared at the end, so later
     * calls only retry initGlEffect. context must be an Application, because
     * MetrixHelper.initMetrix casts it.
     */
    public void init(Context context) {
        if (initialized) {
            // Crashlytics reports from here on carry the device id as the user id.
            FirebaseCrashlytics.getInstance().setUserId(DeviceInfo.getDeviceId(context));
            ExoticDictManager.getInstance().load(context);
            initExpressionMaker(context);
            MetrixHelper.initMetrix((Application) context);
            new GifAlbumLoader().loadGifAlbums(context);
            // The skin update result goes to a bare BaseObserver, so this call only triggers the
            // download and unzip of a newer version of the current skin.
            SkinUpdater.checkSkinUpdate(context, new BaseObserver<Boolean>());
            SkinManager.initSkins(context, ResourceLists.skinFileNames(), true);
            initVersionAndNotify(context);
            markStarted(context);
            initSkinTime(context);
            // Quick utils are refreshed against the current SoftKeyboard instance and then reset;
            // the FONT_SKIN_SET preference and the SkinErrorUtil state are also cleared on each
            // full init.
            QuickUtilKt.refresh(SoftKeyboard.getInstance());
            QuickUtilKt.reset();
            PreferenceUtils.putBoolean("FONT_SKIN_SET", false);
            SkinErrorUtil.reset();
        }
        // Runs on every call, whether or not the full setup ran, and does nothing once its own
        // preloaded guard is set.
        initGlEffect(context);
        initialized = false;
    }
}
