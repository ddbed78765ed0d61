/*
 * Application class for the keyboard. attachBaseContext prepares the theme and preference
 * utilities. onCreate installs the class as RxJava's global error handler and stores the static
 * appContext; then, only in the process named com.lorrelix.softkeyboard.iran, it runs the keyboard
 * startup and marks AppInitializer for its one full init. Key-sound settings are applied on a
 * background thread at start, and again whenever a KEY_SOUND or KEY_VIBRATE preference changes.
 * Emoji images and combo data are served through EmojiManager callbacks backed by ImageLoader and
 * a network request, while the memory callbacks trim the image cache and release emoji resources.
 */
package com.lorrelix.baseapp;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.emojicon.EmojiComboHelper;
import android.view.emojicon.EmojiImageLoader;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.ComboInfo;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.analytics.FirebaseTracker;
import app.analytics.MmkvMigration;
import app.settings2.ResourceLists;
import app.settings2.ServerUrls;
import app.singleton.ApplicationSingleton;

import com.lantarex.ime.ConvertDictUtils;
import com.didiglobal.booster.instrument.k;
import com.didiglobal.booster.instrument.ActivityThreadHooker;
import com.didiglobal.booster.instrument.FinalizerWatchdogDaemonKiller;
import com.didiglobal.booster.instrument.ShadowThread;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FeedInfoUtils;
import com.lorrelix.baselibrary.utils.FlagUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.correct.CorrectHelper;
import com.lorrelix.keyboard.FontSkinHandler;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.KeyboardConfigSet;
import com.lorrelix.keyboard.slide.SlideSettings;
import com.lorrelix.push.PushTokenManager;
import com.lorrelix.reporterlibrary.ReporterManager;
import com.lorrelix.setting.music.NativeMusicHelper;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.util.report.LorrelixRemoteConfigManager;

import mode.KeyboardMode;
import ringtone.ImeRingtoneManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import startup.ImeInitializer;

import org.greenrobot.eventbus.EventBus;

import effect.EffectRendererImpl;

import fragment.BaseFragment;

public class BaseApp extends KeyboardApp implements Consumer<Throwable> {


    /**
     * Set at the start of onCreate; getCurrentProcessName and showNotification read it, so neither
     * may run earlier.
     */
    public static Context appContext;

    static final String TAG = "BaseApp";
    static final String VERSION_CODE_KEY = "APPLICATION_VERSION_CODE";
    
    public static final String COMBO_URL = ServerUrls.farsiCommonListUrl + "/api/list/get/?topic=iran_emoji_combo&offset=0&limit=1000";

    static {
        // Runs once when the class is loaded, before attachBaseContext or onCreate.
        k.a();
    }

    /**
     * Releases emoji data, posts a fresh BaseFragment on the default EventBus and trims the image
     * cache.
     */
    private void initEmojiAndEvents() {
        EmojiManager.release();
        EventBus.getDefault().post(new BaseFragment());
        ImageLoader.trimMemory(this);
    }

    /**
     * Passed to KeyboardMode.register in onCreate.
     */
    private static int getThreadCount() {
        return 4;
    }

    /**
     * Matches this process's pid against the running processes. Returns null when the list is null
     * or no entry matches, which makes the process check in onCreate fail and skips the keyboard
     * setup.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    private void initEmojiResources(Context context) {
        // Emoji images load from a file or URL through ImageLoader; the second callback reports
        // analytics events, and the third fetches combo data via loadComboInfo.
        EmojiManager.init(context, new EmojiImageLoader() {
            @Override
            public void onFile(Context context, File file, ImageView imageView) {
                ImageLoader.loadFile(context, file, 0, imageView);
            }

            @Override
            public void onUrl(Context context, String url, ImageView imageView) {
                ImageLoader.loadUrl(context, url, 0, imageView);
            }
        }, (event, paramName, paramValue) -> showNotification(event, paramName, paramValue), BaseApp.this::loadComboInfo);
    }

    private static void showNotification(String event, String paramName, String paramValue) {
        // Reports an analytics event with one name/value parameter through EventTracker.
        new EventTracker(appContext).setEvent(event).addParam(paramName, paramValue).report();
    }

    /**
     * Returns null for a missing bean, a non-zero result code or missing data, and otherwise the
     * items list. In RxJava 2 a null from map becomes a NullPointerException, so these cases reach
     * the observer's onError rather than onNext.
     */
    private static List<ComboInfo> extractComboList(CommonListBean commonListBean) throws Exception {
        if (commonListBean == null) {
            return null;
        }
        if (commonListBean.result != 0) {
            return null;
        }
        if (commonListBean.data == null) {
            return null;
        }
        return commonListBean.data.items;
    }

    private void loadComboInfo(EmojiComboHelper.ComboCallback callback) {
        // The request runs on io, but map and the observer run on the main thread because
        // observeOn comes before them, so the callback is invoked on the main thread.
        ApiClient.getApi().getComboInfos(COMBO_URL)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(BaseApp::extractComboList)
                .subscribe(new BaseObserver<List<ComboInfo>>() {
                    @Override
                    public void onNext(List<ComboInfo> comboInfo) {
                        // An exception thrown by the callback's onSuccess is routed to onError, so
                        // the callback then gets onError with that exception's message.
                        try {
                            if (comboInfo != null) {
                                callback.onSuccess(comboInfo);
                            } else {
                                callback.onError("");
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e != null ? e.getMessage() : "");
                        }
                    }
                });
    }

    private void applyMusicSettings() {
        // The previous sound comes from selected_music (default keyclick). Sounds reload only when
        // the ringtone manager is enabled and either the old sound was keyclick or the new one is
        // not special. Enabled with old keyclick and new special reloads; enabled with old piano
        // and new special does not; disabled never reloads.
        String oldSound = PreferenceUtils.getString(this, "selected_music", "keyclick");
        ImeRingtoneManager ringtoneManager = ImeRingtoneManager.getInstance(this);
        String newSound = ringtoneManager.getSoundName();
        boolean needReload = ringtoneManager.isEnabled() && ("keyclick".equals(oldSound) || !"special".equals(newSound));
        if (needReload) {
            SoundManager.getInstance().unload(appContext);
            SoundManager.getInstance().load(appContext, newSound, true);
            SoundManager.getInstance().setSound(appContext, newSound);
            NativeMusicHelper.init(this);
        }
        // Volume, vibration, sound-on and enabled flags are pushed on every call, whether or not a
        // reload happened, and apply then receives both the old and the new sound name.
        SoundManager.getInstance().setVolume(ringtoneManager.getVolume());
        SoundManager.getInstance().setVibrate(ringtoneManager.isVibrate());
        SoundManager.getInstance().setVibrateValue(ringtoneManager.getVibrateValue());
        SoundManager.getInstance().setSoundOn(ringtoneManager.isSoundOn());
        SoundManager.getInstance().setEnabled(ringtoneManager.isEnabled());
        SoundManager.getInstance().apply(appContext, oldSound, newSound);
    }

    /** The key sound and vibration settings are taken again whenever one of them changes. */
    private final SharedPreferences.OnSharedPreferenceChangeListener musicSettingsListener = (prefs, key) -> {
        // A null key is ignored; any key starting with KEY_SOUND or KEY_VIBRATE re-runs
        // applyMusicSettings.
        if (key != null && (key.startsWith("KEY_SOUND") || key.startsWith("KEY_VIBRATE"))) {
            applyMusicSettings();
        }
    };

    private void startMusicThread() {
        // applyMusicSettings runs on its own ShadowThread, so the first sound load happens off the
        // onCreate thread.
        ShadowThread.setThreadName(new ShadowThread(this::applyMusicSettings,
                "\u200bcom.lorrelix.baseapp.BaseApp"), "\u200bcom.lorrelix.baseapp.BaseApp").start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ThemeUtils and PreferenceUtils are set up with the base context, and legacy preferences
        // are imported, before super.attachBaseContext. MultiDex.install follows super because it
        // needs the base context attached.
        ThemeUtils.init(base);
        PreferenceUtils.init(base);
        MmkvMigration.importLegacyPreferences(base);
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void initKeyboardConfigs() {
        // Hand-writing gets the same config list as the keyboard; a null config set skips that
        // step, but super still runs.
        KeyboardConfigSet configSet = getKeyboardConfigSet();
        if (configSet != null) {
            List<KeyboardConfig> configs = configSet.getConfigs();
            HandWriteConfig.INSTANCE.setKeyboardConfigs(configs);
        }
        super.initKeyboardConfigs();
    }

    @Override
    protected List<KeyboardConfig> createKeyboardConfigs() {
        return KeyboardLayoutUtils.buildKeyboardConfigs(this);
    }

    @Override
    protected void onAppInit(KeyboardApp app) {
        // Legacy preferences are imported here as well as in attachBaseContext.
        MmkvMigration.importLegacyPreferences(this);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a definite night or day mode triggers a theme refresh; UI_MODE_NIGHT_UNDEFINED is
        // ignored.
        int nightFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightFlags == Configuration.UI_MODE_NIGHT_YES || nightFlags == Configuration.UI_MODE_NIGHT_NO) {
            ThemeUtils.onConfigChanged();
        }
    }

    @Override
    public void onCreate() {

        // Installed first, so Rx errors raised during the rest of startup are handled.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(this);
        appContext = this;

        EffectRendererImpl.init(this);
        ToastUtil.init(this);

        super.onCreate();

        BaseActivity.enabled = false;
        ColorSeekBar.setDefaultMode(true);
        SkinManager.fontSkinHandler = new FontSkinHandler();

        String processName = getCurrentProcessName();
        // Only the main process runs the keyboard setup; a null or different process name skips
        // it.
        if ("com.lorrelix.softkeyboard.iran".equals(processName)) {
            // Lets the next AppInitializer.init call run its full setup once.
            AppInitializer.getInstance().setInitialized(true);
            FlagUtils.setFlag(appContext, 701);
            // Reads the device year class, which decides whether GL effects are created.
            EffectHelper.initEffect(appContext);
            ClipboardUtil.getInstance(this);
            KeyboardMode.register(getThreadCount(), "com.lorrelix.softkeyboard.iran");
            FirebaseTracker.getInstance(this);
            ApplicationSingleton.getInstance(this, "");
            ReporterManager.getInstance().init(this, new ReportImpl());
            LorrelixRemoteConfigManager.getInstance().fetch();
            FeedInfoUtils.obtainInstance().setContext(this);
            SkinManager.setDefaultSkins(this,
                    getString(R.string.skin_fantasy),
                    getString(R.string.skin_grass),
                    getString(R.string.skin_classic));
            SkinManager.setSkinFiles(this,
                    ResourceLists.skinFileNames(),
                    ResourceLists.iconFileNames(), false);

            // Sound settings are applied in the background first, and the registered listener then
            // keeps them current.
            startMusicThread();
            PreferenceUtils.registerListener(musicSettingsListener);
            initEmojiResources(this);
            HandWriteConfig.INSTANCE.init();
            PushTokenManager.getInstance(this).requestToken();
            // On a first launch or an upgrade, the slide mode is reset to its default and marked
            // changed.
            if (FlagUtils.isFirstLaunch() || FlagUtils.isUpgraded()) {
                SlideSettings.getInstance().setSlideMode(SlideSettings.getInstance().getDefaultSlideMode());
                SlideSettings.getInstance().setChanged(true);
            }
            CorrectHelper.init();
            ThemeUtils.applyTheme();
            ConvertDictUtils.getInstance().setEnabled(false);

            // Runs last, after the keyboard, skin and sound setup above.
            ImeInitializer.init(getApplicationContext());
        }
        // These two calls run in every process, not only the main one.
        FinalizerWatchdogDaemonKiller.kill();
        ActivityThreadHooker.hook("");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.trimMemory(this);
        EmojiManager.release();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN frees images and emoji; other levels only reach super.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.trimMemory(this);
            EmojiManager.release();
        }
    }
}
