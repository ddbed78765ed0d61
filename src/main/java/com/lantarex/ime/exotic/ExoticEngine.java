/*
 * Wraps a native prediction engine reached through JNI and exposes it through
 * ImeConfig.EngineListener. getInstance creates one shared instance, which initializes the native
 * engine, and records the current language on each call. loadResourcesAsync sets busy and posts
 * loadAllResources to TaskRunner, which loads the main dictionary, optional word-to-emoji data,
 * the user dictionary, extra dictionaries, the result buffer and, when allowed, the BPE/LSTM
 * models, then sets the per-language load flag. Most queries return a neutral value (0, -1, "",
 * null or false) unless the main dictionary loaded and busy is false. busy is cleared only through
 * clearBusyState, which is posted to the same runner.
 */
package com.lantarex.ime.exotic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import com.lantarex.ime.ImeConfig;
import com.lantarex.ime.TaskRunner;
import com.lantarex.ime.exotic.dict.ExoticDictManager;
import com.lantarex.ime.exotic.dict.MoreDictStore;
import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.ImeRuntime;
import com.lorrelix.api.model.ResourceLoadEvent;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.PreloadManager;
import com.lorrelix.baselibrary.utils.DeviceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.ime.lang.LanguageManager;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.SlideManager;
import com.lorrelix.setting.SettingsManager;
import com.lorrelix.util.FstFiles;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.DictFiles;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Loading and setup tasks run on TaskRunner while the query methods read the same flags from the
 * calling thread, so the shared state fields are volatile.
 */
public class ExoticEngine implements ImeConfig.EngineListener {

    static {
        // On API 24 and above the TensorFlow Lite library is loaded before the engine library.
        // Below 24, only a variant whose name ends in "2" is loaded. Each load falls back to
        // ReLinker when System.loadLibrary throws UnsatisfiedLinkError.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                System.loadLibrary("tensorflowlite");
            } catch (UnsatisfiedLinkError error) {
                // The ReLinker fallback reads BaseApp.appContext at class initialization, so that
                // context has to be set before this class is first used.
                ReLinker.loadLibrary(BaseApp.appContext, "tensorflowlite");
            }
            try {
                System.loadLibrary(ExoticEngine.libraryName);
            } catch (UnsatisfiedLinkError error) {
                ReLinker.loadLibrary(BaseApp.appContext, ExoticEngine.libraryName);
            }
        } else {
            try {
                System.loadLibrary(ExoticEngine.libraryName + "2");
            } catch (UnsatisfiedLinkError error) {
                ReLinker.loadLibrary(BaseApp.appContext, ExoticEngine.libraryName + "2");
            }
        }
    }

    private static final int defaultMode = 0;
    public static final int invalidCode = -1;
    /**
     * Appended to the user dictionary path, so a new save can be written beside the live file and
     * then renamed over it.
     */
    private static final String tempSuffix = ".temp";
    /**
     * Shared by the names of the main dictionary, word-to-emoji and result-buffer assets.
     */
    private static final String pngSuffix = ".png";
    private static final String binSuffix = ".bin";
    /**
     * Stored under the preference key IS_BPE_OPEN and compared by isBpeOpen.
     */
    private static final String bpeOpenValue = "bpeOpen";
    private static final String bpeCloseValue = "bpeClose";
    private static final String libraryName = "babelfish_exotic";
    private static final String logTag = "ExoticEngine";
    /**
     * loadResultBuffer picks one of these two names depending on whether T9 is enabled.
     */
    private static final String bufferName = "Buffer";
    private static final String bufferT9Name = "BufferT9";

    /**
     * Per-language load flags. "english" and "persianios" have their own; other languages share
     * otherLoaded, see setLoadedFlag.
     */
    private volatile boolean englishLoaded;
    private volatile boolean persianLoaded;
    private volatile boolean bpeLoaded;
    private volatile boolean lstmLoaded;
    /**
     * Preference keys that mark a failed LSTM or BPE load as already reported, so each failure
     * kind is added to the event at most once per install.
     */
    private String lstmFailFlagKey = "LSTM_MODEL_RESULT";
    private String bpeFailFlagKey = "BPE_MODEL_RESULT";

    public static boolean debugFlag = false;
    /**
     * True only after all four native model loads in loadBpeModels succeed. Every path that skips
     * or fails the load sets it back to false.
     */
    public static volatile boolean bpeReady;

    /**
     * Created lazily by getInstance and reused after that, so every language shares one native
     * engine.
     */
    private static ExoticEngine instance = null;


    /**
     * Set from the native main dictionary load: success is 0 from the path loader and true from
     * the fd loader. It gates almost every query and save.
     */
    private volatile boolean staticLoaded;
    /**
     * Result of loading the user dictionary. saveDynamicDict uses it to choose between the
     * temp-file path and a direct overwrite.
     */
    private volatile boolean dynamicLoaded;
    private volatile boolean mainLoaded;
    private volatile boolean otherLoaded;
    private String word2EmojiAsset = null;
    /**
     * Set before asynchronous loading and before release. While it is true, queries return their
     * neutral values.
     */
    private volatile boolean busy;
    private volatile boolean customLoaded;
    /**
     * Replaced on every getInstance call. All asset and file names, and the choice of load flag,
     * are built from its value when a task runs.
     */
    private volatile String language = null;
    /**
     * Set by loadDynamicDict as filesDir/<language>.bin and reused by every save of the user
     * dictionary.
     */
    private volatile String dynamicDictPath = null;
    private volatile String resultBufferPath = null;
    private volatile String assetBufferName = null;
    private volatile boolean moreDictLoaded;


    /**
     * Counts down once per init attempt. The constructor treats reaching zero as the exhausted
     * case.
     */
    private int retryCount = 5;
    /**
     * Last value returned by nativeInitEngine, or 0 when the attempts ran out.
     */
    public static int initResult;

    private ExoticEngine() {
        // Calls nativeInitEngine up to five times and retries only while it returns -2.
        for (int i = 0; i < 5; i++) {
            initResult = ExoticEngine.nativeInitEngine();
            retryCount--;
            if (initResult != -2) {
                break;
            }
        }
        // Example: if the first call returns 0, retryCount is 4 and the event reports "0". After
        // five calls retryCount is 0 whatever the last result was, so initResult is forced to 0,
        // an "exception" event is sent, and the detail event is skipped.
        if (retryCount <= 0) {
            initResult = 0;
            new EventTracker(BaseApp.appContext).setEvent("initEngine").addParam("init", "exception").send();
            return;
        } else {
            new EventTracker(BaseApp.appContext)
                    .setEvent("initEngine")
                    .addParam("init", initResult + "")
                    .send();
        }
        // Any nonzero init result also sends a second event carrying a package name.
        if (initResult != 0) {
            new EventTracker(BaseApp.appContext)
                    .setEvent("initEngineDetail")
                    .addParam("pkg", "com.lorrelix.softkeyboard.iran")
                    .send();
        }
    }


    private void clearBusy() {
        busy = false;
    }

    /**
     * Subscribers on the default EventBus receive a ResourceLoadEvent. notifyResourceLoaded posts
     * this to TaskRunner so it follows the queued loads.
     */
    private static void postResourceLoadEvent() {
        EventBus.getDefault().post(new ResourceLoadEvent());
    }

    /**
     * Runs on the TaskRunner thread. BPE eligibility is read first and the main dictionary load is
     * timed, because loadBpeWithTiming skips the models when that load was slow. It does not clear
     * busy; that is left to clearBusyState.
     */
    private void loadAllResources(Context context, KeyboardConfig keyboardConfig) {
        boolean isSatisfyBPE = isBpeOpen(context);
        long startTs = System.currentTimeMillis();
        loadMainDict(context, keyboardConfig);
        long mainLoadTimeCost = elapsedSince(startTs);
        // 加载emoji
        if (SettingsManager.getInstance().isWordToEmojiOn()) {
            loadWord2Emoji(context);
        }
        // 加载用户词
        loadDynamicDict(context);
        loadMoreDicts(context);
        loadResultBuffer(context);
        loadBpeWithTiming(context, isSatisfyBPE, mainLoadTimeCost);
        // 设置加载标识
        setLoadedFlag(staticLoaded);
    }

    /**
     * "english" and "persianios" have their own flags; any other language sets otherLoaded.
     */
    private void setLoadedFlag(boolean loaded) {
        if ("english".equals(language)) {
            englishLoaded = loaded;
        } else if ("persianios".equals(language)) {
            persianLoaded = loaded;
        } else {
            otherLoaded = loaded;
        }
    }

    /**
     * Wall-clock milliseconds since startTs, taken from System.currentTimeMillis.
     */
    private long elapsedSince(long startTs) {
        return System.currentTimeMillis() - startTs;
    }

    /**
     * Maps a duration to a label for events, with each upper bound inclusive. Examples: 18 gives
     * "18", 20 gives "20", 21 gives "20-30", 75 gives "50-75", 501 gives "500+".
     */
    private String durationBucket(long elapsedMs) {
        if (elapsedMs <= 20) return "" + elapsedMs;
        if (elapsedMs <= 30) return "20-30";
        if (elapsedMs <= 40) return "30-40";
        if (elapsedMs <= 50) return "40-50";
        if (elapsedMs <= 75) return "50-75";
        if (elapsedMs <= 100) return "75-100";
        if (elapsedMs <= 150) return "100-150";
        if (elapsedMs <= 200) return "150-200";
        if (elapsedMs <= 250) return "200-250";
        if (elapsedMs <= 300) return "250-300";
        if (elapsedMs <= 350) return "300-350";
        if (elapsedMs <= 400) return "350-400";
        if (elapsedMs <= 500) return "400-500";
        return "500+";
    }

    /**
     * Each call switches the language of the shared instance, and the next load uses it. The
     * instance is registered with ExoticDictManager only when it is first created.
     */
    public static ExoticEngine getInstance(String language) {
        if (instance == null) {
            instance = new ExoticEngine();
            ExoticDictManager.getInstance().setEngine(instance);
        }
        instance.setLanguage(language);
        return instance;
    }


    private void setLanguage(String language) {
        this.language = language;
    }

    /**
     * English and persianios follow their own ImeConfig switches, extra languages share one
     * switch, and every other language is always enabled.
     */
    private boolean isEngineEnabled() {
        if ("english".equals(language)) {
            return ImeConfig.englishEngineEnabled;
        }
        if ("persianios".equals(language)) {
            return ImeConfig.persianEngineEnabled;
        }
        if (LanguageManager.INSTANCE.isExtraLanguage(language)) {
            return ImeConfig.extraEngineEnabled;
        } else {
            return true;
        }
    }

    @Override
    public void loadResourcesAsync(Context context, KeyboardConfig config) {
        // Loading is skipped when the engine is off and slide input is off. Only bpeReady is
        // cleared; busy and the load flags keep their old values.
        if (!isEngineEnabled() && !SlideManager.getInstance().isSlideInputOn()) {
            bpeReady = false;
            return;
        }
        // busy is set before the task is queued, so calls that arrive before loading starts get
        // neutral values instead of touching native state.
        busy = true;
        TaskRunner.getInstance().post(() -> loadAllResources(context, config));
    }

    /**
     * Decides whether the BPE models may load, storing a first-time default under IS_BPE_OPEN. On
     * a device from the first list the result is only the API-24 check; the stored value matters
     * only when it is still empty. On an optional device, an empty value is stored as closed and
     * false is returned; otherwise the stored value decides without the API check. On any other
     * device both the stored bpeOpen value and API 24+ are needed.
     */
    private boolean isBpeOpen(Context context) {
        boolean sdkSatisfy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        String deviceOpen = PreferenceUtils.getString(context, "IS_BPE_OPEN", "");
        boolean isDeviceA = DeviceUtils.isBpeOpenDevice();
        if (isDeviceA) {
            if (TextUtils.isEmpty(deviceOpen)) {
                String initValue = sdkSatisfy ? bpeOpenValue : bpeCloseValue;
                PreferenceUtils.putString(context, "IS_BPE_OPEN", initValue);
            }
            return sdkSatisfy;
        }
        boolean is165open = DeviceUtils.isBpeOptionalDevice();
        if (is165open) {
            if (TextUtils.isEmpty(deviceOpen)) {
                PreferenceUtils.putString(context, "IS_BPE_OPEN", bpeCloseValue);
                return false;
            }
            return bpeOpenValue.equals(deviceOpen);
        }
        return bpeOpenValue.equals(deviceOpen) && sdkSatisfy;
    }

    private void loadBpeModels(Context context) {
        // Only arabic, latin and persianios use these models; every other language leaves bpeReady
        // false.
        if (!language.equals("arabic") && !language.equals("latin") && !language.equals("persianios")) {
            bpeReady = false;
        } else {
            // All model files are read from the app's files directory. model.bin is only checked
            // for existence, as a sign that setup finished, and is not passed to native code.
            String modelDir = BaseApp.appContext.getFilesDir().getAbsolutePath() + "/";
            String lstmModel = modelDir + "model.bin";
            File targetFile = new File(lstmModel);
            boolean bpeSetusCompleted = targetFile.exists();
            if (!bpeSetusCompleted) {
                bpeReady = false;
            } else {
                String lstmEmbed = modelDir + "embed.bin";
                String lstmSoftMax = modelDir + "softMax.bin";
                String embedTxt = modelDir + "bpe_weights.bin";
                String stFile = modelDir + "fst_state_to_id.bin";
                String vocFile = modelDir + "id_table.bin";
                String bpeModel = modelDir + "bpe.model";
                boolean embedExists = (new File(lstmEmbed)).exists();
                boolean softMaxExists = (new File(lstmSoftMax)).exists();
                boolean embedTxtExists = (new File(embedTxt)).exists();
                boolean stExists = (new File(stFile)).exists();
                boolean vocExists = (new File(vocFile)).exists();

                boolean bpemodelExists = (new File(bpeModel)).exists();

                if (!embedExists || !softMaxExists || !embedTxtExists || !stExists || !vocExists || !bpemodelExists) {
                    bpeReady = false;
                } else {
                    // The LSTM loader reports success as 0; the other three loaders return
                    // booleans.
                    int nativeLoadLstmModel = nativeLoadLSTMModel(lstmEmbed, lstmSoftMax);

                    boolean lstmModel1 = (nativeLoadLstmModel == 0);
                    LogUtil.debug("BPETEST", "nativeLoadLSTMModel = " + lstmModel1);
                    boolean lstmVocab = nativeLoadLSTMIdTable(vocFile);
                    LogUtil.debug("BPETEST", "nativeLoadLSTMIdTable = " + lstmVocab);

                    boolean nativeLoadBpe = nativeLoadBPEModel(bpeModel);
                    LogUtil.debug("BPETEST", "nativeLoadBPEModel = " + nativeLoadBpe);
                    boolean lstmCandidate = nativeLoadLSTMCandidateResources(embedTxt, stFile);
                    LogUtil.debug("BPETEST", "nativeLoadLSTMCandidateResources = " + lstmCandidate);

                    EventTracker statTracker = new EventTracker(BaseApp.appContext)
                            .setEvent("BPEEngineLoad")
                            .addParam("lstmModel", lstmModel1 + "")
                            .addParam("lstmIdTable", lstmVocab + "")
                            .addParam("bpemodel", nativeLoadBpe + "")
                            .addParam("lstmCandidate", lstmCandidate + "");
                    // The raw LSTM return code is added only the first time a failure happens, and
                    // then the preference flag is set. Nothing shown here ever resets that flag.
                    if (!lstmModel1 && !PreferenceUtils.getBoolean(BaseApp.appContext, lstmFailFlagKey, false)) {
                        statTracker.addParam("lstmFailUser", nativeLoadLstmModel + "");
                        PreferenceUtils.putBoolean(BaseApp.appContext, lstmFailFlagKey, true);
                    }
                    if (!nativeLoadBpe && !PreferenceUtils.getBoolean(BaseApp.appContext, bpeFailFlagKey, false)) {
                        statTracker.addParam("bpeFailUser", "fail");
                        PreferenceUtils.putBoolean(BaseApp.appContext, bpeFailFlagKey, true);
                    }
                    statTracker.send();

                    // The models are used only when all four loads succeed. A partial load still
                    // sets bpeReady to false.
                    if (lstmModel1 && nativeLoadBpe && lstmVocab && lstmCandidate) {
                        bpeReady = true;
                    } else {
                        bpeReady = false;
                    }
                }
            }
        }
    }

    /**
     * Only arabic has a back-off FST. It is read from the asset "<language>backOff.png" by passing
     * the file descriptor, offset and length of the asset's region to native code.
     */
    private void loadBackOffFst(Context context) {
        if (!"arabic".equals(language)) return;
        String lstmSuffix = "backOff.png";
        String fstPath = language + lstmSuffix;
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(fstPath);
            nativeLoadBackOffFSTFd(afd.getParcelFileDescriptor().getFd(),
                    afd.getStartOffset(),
                    afd.getLength());
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * During preload the main load time is treated as 2 ms and BPE as allowed, so preloading
     * always tries the models and reports "2" as the main time.
     */
    private void loadBpeWithTiming(Context context, boolean isSatisfyBPE, long mainLoadTimeCost) {
        boolean isPreload = ImeRuntime.Companion.isPreload();
        if (isPreload) {
            mainLoadTimeCost = 2;
            isSatisfyBPE = true;
        }

        boolean loadBpeSucc;
        long bpeLoadTimeCost = 0;
        // Example: with BPE allowed and a main dictionary that took 15 ms, the models are skipped
        // and bpeReady is false. At 12 ms they load.
        if (isSatisfyBPE && mainLoadTimeCost <= 12) {
            // PreloadManager runs before the model load starts.
            PreloadManager.getInstance().preload(BaseApp.appContext);
            long currentTime = System.currentTimeMillis();
            loadBpeModels(context);
            bpeLoadTimeCost = elapsedSince(currentTime);
            // This only means the load was attempted; whether the models are usable is recorded in
            // bpeReady.
            loadBpeSucc = true;
        } else {
            loadBpeSucc = false;
            bpeReady = false;
        }
        if (isSatisfyBPE) {
            EventTracker statTracker = new EventTracker(BaseApp.appContext)
                    .setEvent("LoadBpeTime")
                    .addParam("result", loadBpeSucc + "")
                    .addParam("mainTime", durationBucket(mainLoadTimeCost));
            // bpeTime is sent only when the measured time is above zero, so a load that finishes
            // within the same millisecond leaves it out.
            if (bpeLoadTimeCost > 0) {
                statTracker.addParam("bpeTime", durationBucket(bpeLoadTimeCost));
            }
            statTracker.send();
        } else {
            new EventTracker(BaseApp.appContext)
                    .setEvent("LoadTimeWithoutBpe")
                    .addParam("time", durationBucket(mainLoadTimeCost))
                    .send();
        }
    }

    /**
     * Loads only extra dictionaries whose version is at least the fixed number parsed here. Any
     * exception ends the loop quietly, so the remaining dictionaries are not loaded.
     */
    private void loadMoreDicts(Context context) {
        try {
            int version = Integer.parseInt("20230207");
            MoreDictStore store = MoreDictStore.getInstance();
            for (MoreDict dict : store.getDicts(language)) {
                if (dict.getVersion() >= version) {
                    String path = store.getDictPath(dict);
                    boolean load = nativeLoadMoreFST(path);
                    LogUtil.debug(logTag, "load more dict " + path + " : " + load);
                }
            }
        } catch (Exception ignore) {
        }
    }

    private void loadWord2Emoji(Context context) {
        // The asset name is built and stored for every language, but only persianios actually
        // loads it.
        word2EmojiAsset = language + ".w2e28" + pngSuffix;
        AssetFileDescriptor afd = null;
        try {
            if ("persianios".equals(language)) {
                afd = context.getAssets().openFd(word2EmojiAsset);
                nativeLoadWord2EmojiFd(afd.getParcelFileDescriptor().getFd(),
                        afd.getStartOffset(),
                        afd.getLength());
            }
        } catch (Exception e) {
            LogUtil.warn(logTag, "Failed to load " + word2EmojiAsset, e);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadResultBuffer(Context context) {
        AssetFileDescriptor afd = null;
        try {
            // Example: arabic with T9 off opens "arabicBuffer.png"; with T9 on it opens
            // "arabicBufferT9.png". A missing asset is only logged.
            assetBufferName = language + (T9Manager.getInstance().isEnabled() ? bufferT9Name : bufferName) + pngSuffix;
            afd = context.getAssets().openFd(assetBufferName);
            boolean tempBuff = nativeLoadResultBufferFd(afd.getParcelFileDescriptor().getFd(),
                    afd.getStartOffset(),
                    afd.getLength());
            LogUtil.debug(logTag, "assetsBuffer" + tempBuff);
        } catch (Exception e) {
            LogUtil.debug(logTag, "assetsBuffer->" + e.getMessage());
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isExtraFeatureOn() {
        return false;
    }

    /**
     * Example path: filesDir/english.bin. A failed load leaves dynamicLoaded false, which later
     * makes saveDynamicDict overwrite the file directly.
     */
    private void loadDynamicDict(Context context) {
        prepareDynamicDict(context);
        try {
            dynamicDictPath = context.getFilesDir().getAbsolutePath() +
                    "/" + language + binSuffix;
            dynamicLoaded = nativeLoadDynamicFST(dynamicDictPath);
        } catch (Exception e) {
            LogUtil.error(logTag, "Failed to load DynamicDict " + e.getMessage());
        }
    }

    private void prepareDynamicDict(Context context) {

    }

    @Override
    public void loadMainDict(Context context, KeyboardConfig keyboardConfig) {
        if (ImeRuntime.Companion.hasLocalDict(language)) {
            String path = ImeRuntime.Companion.getLocalDictPath(language);
            int localResult = nativeLoadStaticFST(path);
            staticLoaded = localResult == 0;
            ToastUtil.show(BaseApp.appContext, "加载本地词库" + language);
            LogUtil.debug(logTag, "Load local Dict " + staticLoaded);
            return;
        }

        AssetFileDescriptor afd = null;
        boolean isOnlineDict = keyboardConfig != null && keyboardConfig.isOnline();
        try {
            if (isOnlineDict) {
                if (keyboardConfig.isDownloaded()) {
                    // Any pending downloaded update is moved into place before the online file is
                    // loaded, so the new version takes effect on this load.
                    applyOnlineDictUpdate(keyboardConfig.getDictionary());
                    int onlineResult = nativeLoadStaticFST(DictFiles.getOnlineDictPath(context, keyboardConfig.getDictionary()));
                    staticLoaded = onlineResult == 0;
                } else {
                    staticLoaded = false;
                }
                // When an online dictionary is not downloaded or fails to load, LanguageManager is
                // told through onDictLoadFailed.
                if (!staticLoaded) {
                    LanguageManager.INSTANCE.onDictLoadFailed(keyboardConfig);
                }
            } else {
                afd = context.getAssets().openFd(language + pngSuffix);
                staticLoaded = nativeLoadStaticFSTFd(afd.getParcelFileDescriptor().getFd(),
                        afd.getStartOffset(),
                        afd.getLength());
            }
            if (staticLoaded) {
                LogUtil.info(logTag, "Load resources successfully!");
            } else {
                LogUtil.error(logTag, "Failed to load resources");
            }
            // The MainDictLoad event is sent for both online and asset loads, but not when an
            // exception skips this line.
            new EventTracker(context)
                    .setEvent("MainDictLoad")
                    .addParam("result", staticLoaded + "")
                    .send();
        } catch (Exception e) {
            staticLoaded = false;
            // On an exception, LanguageManager is told only for a downloaded online dictionary. A
            // failed bundled asset is just logged.
            if (isOnlineDict && keyboardConfig.isDownloaded()) {
                LanguageManager.INSTANCE.onDictLoadFailed(keyboardConfig);
            }
            LogUtil.warn(logTag, "Failed to load resources:", e);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Moves filesDir/temp/onlineDict/update_<name> over the online dictionary path after deleting
     * the old file. If the rename fails, the update file stays and is tried again on the next
     * load. All errors are ignored.
     */
    private void applyOnlineDictUpdate(String dictName) {
        try {
            String tempFilePath = BaseApp.appContext.getFilesDir() + "/temp/onlineDict/" + "update_" + dictName;
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                File destFile = new File(DictFiles.getOnlineDictPath(BaseApp.appContext, dictName));
                if (destFile.exists()) {
                    destFile.delete();
                }
                if (tempFile.renameTo(destFile)) {
                    tempFile.delete();
                }
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void updateT9KeyMap(short unicode, char[] mapKey) {
        // Posted to TaskRunner so the mapping is applied after any queued load, in the order the
        // updates were made.
        TaskRunner.getInstance().post(() -> ExoticEngine.setT9KeyMap(unicode, mapKey));
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public void interruptSearching() {
        ExoticEngine.nativeInterruptSearching();
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public int processT9Keys(char[] keys, short[] informDeleteCodes, boolean autoSubstitute) {
        // When the dictionary is not ready or loading is running, this returns 0 without calling
        // native code.
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        // Inputs of 16 or more keys are sent to the crash reporter as a caught exception but are
        // still processed.
        if (keys.length >= 16) {
            CrashReport.postCatchedException(new Exception("processKey too long"));
        }
        // The native search runs through TaskRunner.call with argument 1, and its Integer result
        // is returned.
        return (Integer) TaskRunner.getInstance().call(1, () -> t9ProcessKeys(keys, informDeleteCodes));
    }

    /**
     * Reads the cap state when the task runs, not when the key was pressed.
     */
    private static Integer t9ProcessKeys(char[] keys, short[] informDeleteCodes) {
        return nativeT9ProcessKeys(keys, informDeleteCodes, ImeRuntime.Companion.getCapState());
    }

    @Override
    public int processKey(String inputString, short[] informDeleteCodes, boolean autoSubstitute) {
        // Same guards and 16-character report as processT9Keys, but for a String input that is
        // converted to a char array inside the task.
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        if (inputString.length() >= 16) {
            CrashReport.postCatchedException(new Exception("processKey too long"));
        }
        return (Integer) TaskRunner.getInstance().call(1, () -> processKeyString(inputString, informDeleteCodes));
    }

    private static Integer processKeyString(String inputString, short[] codes) {
        return nativeProcessKey(inputString.toCharArray(), codes, ImeRuntime.Companion.getCapState());
    }

    @Override
    public int lineProcessKey(char[] keys, short[] informDeleteCodes, int keyboardMode) {
        // Checks only busy, not staticLoaded. keyboardMode is passed in the native capState
        // position.
        if (isBusy()) {
            return 0;
        }
        return nativeLineProcessKey(keys, informDeleteCodes, keyboardMode);
    }

    @Override
    public void notifyResourceLoaded() {
        TaskRunner.getInstance().post(() -> postResourceLoadEvent());
    }

    @Override
    public int deleteCustomWord(char[] codes) {
        return nativeDeleteCustomWord(codes);
    }

    @Override
    public void setLineInputCapMode(int CapMode) {
        // Ignored while busy so the mode is not changed during a load or release.
        if (isBusy()) {
            return;
        }
        nativeSetLineInputCapMode(CapMode);
    }

    @Override
    public boolean isInputInFst() {
        if (staticLoaded && !isBusy()) {
            return nativeInputIsInFST();
        }
        return false;
    }

    @Override
    public int getState() {
        // Returns -1 when native state cannot be queried.
        if (staticLoaded && !isBusy()) {
            return nativeGetState();
        }
        return -1;
    }

    /**
     * Unlike processKey, this calls the native search directly on the calling thread instead of
     * through TaskRunner.
     */
    @Override
    public int fastProcessKey(String inputStr, short[] informDeleteCodes, boolean autoSubstitute) {
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        if (inputStr.length() >= 16) {
            CrashReport.postCatchedException(new Exception("FastProcessKey too long"));
        }
        return nativeFastProcessKey(inputStr.toCharArray(), informDeleteCodes, ImeRuntime.Companion.getCapState());
    }

    @Override
    public int fastT9ProcessKey(char[] keys, short[] informDeleteCodes, boolean autoSubstitute) {
        // Same guards and length report as fastProcessKey, using the T9 native entry point.
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        if (keys.length >= 16) {
            CrashReport.postCatchedException(new Exception("FastProcessKey too long"));
        }
        return nativeFastT9ProcessKey(keys, informDeleteCodes, ImeRuntime.Companion.getCapState());
    }

    @Override
    public String getNthCustomListResult(int index) {
        return nativeGetNthCustomListResult(index);
    }

    @Override
    public int predict(int CapMode) {
        // Resets the native cap mode to 0 before the availability check, so the reset happens even
        // when prediction is skipped.
        ExoticEngine.nativeSetCapMode(0);
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        return nativePredict();
    }

    @Override
    public String getNthResult(int index) {
        // Returns "" when unavailable, which callers cannot tell apart from an empty candidate.
        if (!staticLoaded || isBusy()) {
            return "";
        }
        return nativeGetNthResult(index);
    }

    @Override
    public int getNthResultRealPosition(int index) {
        if (!staticLoaded || isBusy()) {
            return 0;
        }
        return nativeGetNthResultRealPosition(index);
    }

    @Override
    public int isNthResultCorrected(int index) {
        // Returns -1 when unavailable, so callers can tell it apart from native answers.
        if (!staticLoaded || isBusy()) {
            return -1;
        }
        return nativeIsNthResultCorrected(index);
    }

    @Override
    public boolean isAvailable() {
        return staticLoaded && !isBusy();
    }

    @Override
    public void reset() {
        if (!staticLoaded || isBusy()) {
            return;
        }
        nativeReset();
    }

    @Override
    public int getDictCode() {
        if (!staticLoaded || isBusy()) {
            return -1;
        }
        return nativeGetDictCode();
    }

    @Override
    public int getDictVersion() {
        if (!staticLoaded || isBusy()) {
            return -1;
        }
        return nativeGetDictVersion();
    }

    @Override
    public char[] getOriginInputArray() {
        if (!staticLoaded || isBusy()) {
            return null;
        }
        return nativeGetOriginInputArray();
    }

    @Override
    public int[] getCorrectInfoArray() {
        // Checks only busy, so it can reach native code before any dictionary has loaded.
        if (isBusy()) {
            return null;
        }
        return nativeGetCorrectInfoArray();
    }

    @Override
    public void updateKeyboardMode(int mode) {
        // Posted so the mode change runs after queued loads on the same runner.
        Runnable runnable = () -> setKeyboardMode(mode);
        TaskRunner.getInstance().post(runnable);
    }

    private static void setKeyboardMode(int mode) {
        nativeSetKeyboardMode(mode);
    }

    @Override
    public void clearExtra() {

    }

    @Override
    public boolean updateKeyboardPoints(char[] letters, short[] keyMap, double[] xy) {
        Runnable runnable = () -> setKeyboardPoints(letters, keyMap, xy);
        TaskRunner.getInstance().post(runnable);
        // Always returns false, because the native result is produced later on the runner and then
        // discarded.
        return false;
    }

    private static void setKeyboardPoints(char[] letters, short[] keyMap, double[] xy) {
        nativeSetKeyboardPoints(letters, keyMap, xy);
    }

    /**
     * Any language other than english and persianios shares otherLoaded. For example, after arabic
     * loads, isLanguageLoaded("latin") also returns true.
     */
    @Override
    public boolean isLanguageLoaded(String language) {
        if ("english".equals(language)) {
            return englishLoaded;
        } else if ("persianios".equals(language)) {
            return persianLoaded;
        } else {
            return otherLoaded;
        }
    }

    @Override
    public boolean isCodeValid(int code) {
        if (!staticLoaded || isBusy()) {
            return false;
        }
        return nativeIsCodeValid(code);
    }

    @Override
    public boolean addUserWord(int code) {
        // Checks only staticLoaded, so a user word can be added while busy is set.
        if (!staticLoaded) {
            return false;
        }
        return nativeAddUserWord(code);
    }

    @Override
    public int addCustomWordFromCandidate(int code, int noShift) {
        return nativeAddCustomWordFromCandidate(code, noShift);
    }

    @Override
    public boolean hasExtraResult() {
        return false;
    }

    @Override
    public boolean addUserPhrase() {
        if (!staticLoaded) {
            return false;
        }
        return nativeAddUserPhrase();
    }

    @Override
    public String getExtraResult() {
        return null;
    }

    @Override
    public int getLstmProcessReturn() {
        if (isBusy()) {
            // While busy it returns 100 instead of calling native code.
            return 100;
        }
        return nativeGetLstmProcessReturn();
    }

    @Override
    public String getValidCodes() {
        return nativeGetValidCodes();
    }

    @Override
    public int getExtraCode() {
        // Fixed value, because this engine has no extra candidate.
        return -999;
    }

    @Override
    public int addCustomWord(char[] codes) {
        return nativeAddCustomWord(codes);
    }

    @Override
    public void loadCustomDict(int languageId, int dictType) {
        // Posted so the custom FST path is resolved and loaded on the runner after earlier tasks.
        TaskRunner.getInstance().post(() -> loadCustomFst(languageId, dictType));
    }

    private static void loadCustomFst(int languageId, int dictType) {
        String path = FstFiles.getCustomFstPath(languageId, dictType);
        nativeLoadCustomFST(path, dictType);
    }

    @Override
    public int updateCustomList() {
        return nativeUpdateCustomList();
    }

    @Override
    public void setCurrentCustomDict(int type) {
        nativeSetCurrentCustomDict(type);
    }

    @Override
    public void saveCustomDict(String fileName, int type) {
        nativeSaveCustomFST(fileName, type);
    }

    @Override
    public void updateMultiUnicodeKey(short code, char[] chars) {
        TaskRunner.getInstance().post(() -> setMultiUnicodeKey(code, chars));
    }

    private static void setMultiUnicodeKey(short unicode, char[] mapKey) {
        nativeSetMultiUnicodeKey(unicode, mapKey);
    }

    @Override
    public void updateT9PuncMap(short unicode, char[] mapKey) {
        TaskRunner.getInstance().post(() -> setT9PuncMap(unicode, mapKey));
    }

    private static void setT9PuncMap(short unicode, char[] mapKey) {
        nativeSetT9PuncMap(unicode, mapKey);
    }

    private static void setT9KeyMap(short unicode, char[] mapKey) {
        nativeSetT9KeyMap(unicode, mapKey);
    }

    /**
     * Runs on TaskRunner. The user dictionary and result buffer are saved first, while native
     * state still exists, and only then are native resources freed. setLoadedFlag uses the current
     * language, so only that language's flag is cleared. busy stays set.
     */
    private void releaseEngine() {
        if (!staticLoaded) {
            return;
        }
        saveDynamicDict();
        saveResultBuffer();
        setLoadedFlag(false);
        nativeReleaseResources();
        staticLoaded = false;
    }

    @Override
    public void saveDynamicDict() {
        if (!staticLoaded) {
            return;
        }
        // No path means loadDynamicDict never ran, so there is nothing to save.
        if (!TextUtils.isEmpty(dynamicDictPath)) {
            File checkDynamic = new File(dynamicDictPath);
            // With no file on disk, the dictionary is written straight to its path.
            if (!checkDynamic.exists()) {
                nativeSaveDynamicFST(dynamicDictPath);
            } else {
                // The UserDictLoad event is sent on every save where the file already exists. It
                // reports whether the earlier load succeeded, under both a language-specific key
                // and a shared key.
                String result = dynamicLoaded ? "success" : "fail";
                new EventTracker(BaseApp.appContext)
                        .setEvent("UserDictLoad")
                        .addParam(language + "result", result)
                        .addParam("result", result)
                        .send();
                if (dynamicLoaded) {
                    // After a successful load, the new data is written to "<path>.temp" first and
                    // renamed over the live file only after the save reports success.
                    String tempPath = dynamicDictPath + tempSuffix;
                    boolean saveResult = nativeSaveDynamicFST(tempPath);
                    File tempFile = new File(tempPath);
                    if (saveResult) {
                        File destFile = new File(dynamicDictPath);
                        try {
                            // Files of 1 MiB or more take the trimming path. Example: a
                            // 1,048,576-byte temp file is saved again with trimming, while a
                            // 1,048,575-byte file is moved in as it is.
                            if (tempFile.length() > 1024 * 1024 - 1) {
                                // 清理失败直接抛弃用户词
                                if (nativeSaveDynamicFSTWithCut(tempPath)) {
                                    replaceDynamicFile(tempFile, destFile);
                                }
                            } else {
                                replaceDynamicFile(tempFile, destFile);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    // If the earlier load failed, the in-memory dictionary is written directly
                    // over the existing file.
                    nativeSaveDynamicFST(dynamicDictPath);
                }
            }
        }
    }

    /**
     * Deletes the destination, then renames the temp file. If the rename fails, the dictionary is
     * written straight to the live path so the save is not lost.
     */
    private void replaceDynamicFile(File tempFile, File destFile) {
        if (destFile.exists()) {
            destFile.delete();
        }
        if (!tempFile.renameTo(destFile)) {
            nativeSaveDynamicFST(dynamicDictPath);
        }
    }

    @Override
    public void clearBusyState() {
        // Posted rather than run directly, so busy is cleared only after the load task already
        // queued on TaskRunner has finished.
        Runnable runnable = this::clearBusy;
        TaskRunner.getInstance().post(runnable);
    }

    @Override
    public void release() {
        if (!staticLoaded) return;
        // busy is set at once so queries stop before the release task runs. The task then saves
        // and frees native resources without clearing busy.
        busy = true;
        TaskRunner.getInstance().execute(this::releaseEngine);
    }

    @Override
    public void addResultBuffer(char[] codes) {
        if (!staticLoaded) {
            return;
        }
        // Chooses the T9 or standard buffer from T9Manager's state at call time, matching the
        // asset choice made in loadResultBuffer.
        if (T9Manager.getInstance().isEnabled()) {
            nativeAddT9ResultBuffer(codes);
        } else {
            nativeAddResultBuffer(codes);
        }
    }

    @Override
    public boolean saveResultBuffer() {
        if (!staticLoaded) {
            return false;
        }
        // Returns false when no save path has been set.
        if (TextUtils.isEmpty(resultBufferPath)) {
            return false;
        }
        return nativeSaveResultBuffer(resultBufferPath);
    }

    @Override
    public void addHistory(char[] word) {
        if (!staticLoaded) {
            return;
        }
        nativeAddHistory(word);
    }

    @Override
    public String getNHistory(int maxLength) {
        // Returns "" while busy, without checking staticLoaded.
        if (isBusy()) {
            return "";
        }
        return nativeGetNHistory(maxLength);
    }

    @Override
    public void resetHistory() {
        if (!staticLoaded || isBusy()) {
            return;
        }
        nativeResetHistory();
    }

    @Override
    public void setLstmOpen(boolean open) {
        nativeTurnLSTMOpen(open);
    }

    @Override
    public boolean isLstmReady() {
        // Reports false while busy and otherwise asks native code whether the LSTM is ready.
        if (isBusy()) {
            return false;
        }
        return nativeLstmReady();
    }

    @Override
    public boolean isNthResultEmoji(int index) {
        if (!staticLoaded || isBusy()) {
            return false;
        }
        return nativeIsNthResultEmoji(index);
    }

    /*
     * Natives
     * */
    private static native void nativeAddResultBuffer(char[] word);

    private static native void nativeAddT9ResultBuffer(char[] word);

    private static native void nativeAddHistory(char[] word);

    private static native void nativeSetT9KeyMap(short unicode, char[] mapKey);

    private static native void nativeSetT9PuncMap(short unicode, char[] mapKey);

    private static native void nativeSetMultiUnicodeKey(short unicode, char[] mapKey);

    private static native void nativeSetRNNEngineParams(int param, boolean val);

    private static native void nativeTurnAutoPrefixOnUyghur(boolean open);

    private static native void nativeReset();

    private static native boolean nativeAddUserPhrase();

    private static native String nativeGetNHistory(int n);

    private static native int nativeT9ProcessKeys(char[] keys, short[] informDeleteCodes, int capState);

    private static native int nativeLineProcessKey(char[] keys, short[] informDeleteCodes, int capState);

    private static native void nativeSetLineInputCapMode(int capMode);

    private static native String nativeGetHistory();

    private static native int nativeAddCustomWordFromCandidate(int position, int capState);

    private static native int nativeAddCustomWord(char[] keys);

    private static native int nativeDeleteCustomWord(char[] keys);

    private static native int nativePredict();

    private static native int nativeGetDictVersion();

    private static native char[] nativeGetOriginInputArray();

    private static native int[] nativeGetCorrectInfoArray();

    private static native boolean nativeSaveVocabulary(String path);

    private static native boolean nativeSaveVocabularyFd(int fd, long offset, long length);

    private static native int nativeLoadVocabularyFd(int fd, long offset, long length);

    private static native boolean nativeLoadVocabulary(String path);

    private static native boolean nativeIsCodeValid(int input);

    private static native boolean nativeAddUserWord(int code);

    private static native String nativeGetNthCustomListResult(int index);

    private static native boolean nativeInputIsInFST();

    private static native int nativeGetDictCode();

    private static native String nativeGetNthEmojiResult(int n);

    private static native int nativeFastT9ProcessKey(char[] input, short[] order, int capState);

    private static native int nativeFastProcessKey(char[] input, short[] order, int capState);

    private static native int nativeGetLstmProcessReturn();

    private static native String nativeGetNthFSTName(int index);

    private static native int nativeGetFSTCount();

    private static native int nativeGetNthFSTVersion(int index);

    private static native int nativeUpdateCustomList();

    private static native int nativeDeleteCustomWordFromCustomList(int candidate);

    private static native int nativeIsNthResultCorrected(int result);

    private static native String nativeGetValidCodes();

    private static native int nativeGetState();

    private static native int nativeGetNthResultNgram(int index);

    private static native int nativeInitEngine();

    private static native void nativeTurnLSTMOpen(boolean open);

    private static native boolean nativeLstmReady();

    private static native int nativeLoadLSTMModel(String lstmModel, String embedPath);

    private static native boolean nativeLoadLSTMCandidateResources(String resourcesPath, String fstStateFile);

    private static native boolean nativeLoadBPEModel(String bpeModelPath);

    private static native boolean nativeLoadBPEModelFromSerializedProto(byte[] modelBytes);

    private static native boolean nativeLoadLSTMIdTable(String vocabularyPath);

    private static native int nativeLoadRNNModel(String lstm, String bpe, String softMax, String vocabulary);

    private static native int nativeLoadRNNModelFd(int fd, long offset, long length);

    private static native boolean nativeLoadBackOffFST(String bpeIdFstPath);

    private static native boolean nativeLoadBackOffFSTFd(int fd, long offset, long length);

    private static native void nativeSetCapMode(int mode);


    /*
     * 版本
     * */
    private static native String nativeGetEngineVersion();

    /*
     * 初始化相关
     * */
    private static native void nativeSetKeyboardMode(int mode);

    private static native boolean nativeSetKeyboardPoints(char[] letters, short[] keyMap, double[] xy);

    /**
     * Reports success as 0, unlike nativeLoadStaticFSTFd, which returns a boolean. loadMainDict
     * converts both to staticLoaded.
     */
    private static native int nativeLoadStaticFST(String path);

    private static native int nativePeekStaticFSTFdVersion(int fd, long offset, long length);

    private static native boolean nativeLoadDynamicFST(String path);

    private static native boolean nativeSaveDynamicFST(String path);

    private static native boolean nativeSaveDynamicFSTWithCut(String path);

    private static native void nativeReleaseResources();

    private static native void nativeInterruptSearching();

    private static native int nativeProcessKey(char[] ajInputString, short[] originalSequence, int defaultMode);

    private native static boolean nativeIsNthResultEmoji(int n);

    private static native boolean nativeLoadCustomFST(String path, int is26keyMode);

    private static native void nativeSetCurrentCustomDict(int mode);

    private static native boolean nativeSaveCustomFST(String path, int mode);

    private static native int nativeGetNthResultRealPosition(int n);

    private static native String nativeGetNthResult(int index);

    private static native boolean nativeLoadStaticFSTFd(int fd, long offset, long length);

    private static native void nativeResetHistory();


    private static native boolean nativeLoadResultBufferFd(int fd, long startOffset, long length);

    private static native boolean nativeLoadResultBuffer(String path);

    private static native boolean nativeSaveResultBuffer(String path);

    private static native boolean nativeLoadWord2EmojiFd(int fd, long offset, long length);

    private static native boolean nativeLoadWord2Emoji(String path);

    private static native boolean nativeLoadMoreFSTFd(int fd, long startOffset, long length);

    private static native boolean nativeLoadMoreFST(String path);

    private static native boolean nativeExportCustomGraph(String historyPath, String contextContinuePath, String oovPath);
}
