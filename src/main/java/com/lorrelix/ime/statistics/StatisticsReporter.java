/*
 * Runs the keyboard's once-a-day reporting and two side jobs that start from it: pulling feedback
 * replies and refreshing the splash screen config. checkDailyReport skips the work unless the
 * stored LAST_DAILY_REPORT time is more than a day old. Otherwise it moves to an io thread and
 * calls runDailyReport, then sendDailyReport. That method first starts the feedback sync, splash
 * fetch, push-token request and language refresh, then sends many Daily EventTracker events
 * describing skins, settings and the device. The jobs share state only through PreferenceUtils
 * keys such as LAST_DAILY_REPORT, LAST_SUCCESS_REPLY_V1 and IME_SPLASH_CODE. New feedback replies
 * end in a notification, red-point flags, the optional callback and an EventBus post.
 */
package com.lorrelix.ime.statistics;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.DrawableRes;

import com.lantarex.ime.PredictionController;
import com.facebook.device.yearclass.YearClass;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.api.model.QuickInfo;
import com.lorrelix.api.model.SplashItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.FlagUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.common.util.info.ChannelStatReporter;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.data.AppDatabase;
import com.lorrelix.ime.area.AreaUtils;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.cursor.CursorInfo;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.lang.GlobalLangDownload;
import com.lorrelix.ime.setting.ImeSettings;
import com.lorrelix.ime.util.ImageSendKt;
import com.lorrelix.keyboard.KeyboardSettings;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.slide.SlideSettings;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.expression.ExpressionStats;
import com.lorrelix.puick.paste.PasteUtilKt;
import com.lorrelix.push.PushTokenManager;
import com.lorrelix.setting.SettingsManager;
import com.lorrelix.setting.FeedListActivity;
import com.lorrelix.setting.FeedbackDbHelper;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.ArabicNumeralSettings;
import com.lorrelix.subscription.SubscriptionManager;
import com.lorrelix.util.KeyboardUtils;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.WordCountUtils;

import ringtone.ImeRingtoneManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import app.settings2.KeyboardLayouts;
import app.settings2.ServerUrls;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import event.FeedbackReplyEvent;
import x2.DoubleSpaceSettings;

public class StatisticsReporter {

    /**
     * Log tag returned by getTag and used by the feedback-sync observer's debug output.
     */
    private static final String TAG = "com.lorrelix.ime.statistics.e";
    /**
     * Event name set on the EventTrackers in sendDailyReport; each metric is told apart by the key
     * added to the tracker. The yearLevel event is the only one sent through sendEvent rather than
     * through this name.
     */
    private static final String DAILY_EVENT = "Daily";

    static String getTag() {
        return TAG;
    }

    /**
     * Entry point for the package that delegates to showFeedbackNotification. syncFeedbackReplies
     * calls it only after replies were stored.
     */
    static void notifyFeedback(Context context, ReportCallback reportToServiceInterface) {
        showFeedbackNotification(context, reportToServiceInterface);
    }

    public static void setIconResId(@DrawableRes int resId) {
    }

    // 拉取开屏配置，有新版本时下载开屏图片
    private static void fetchSplash(final Context context) {
        // The path ends with "where=" so the JSON filter built on the next line can be appended
        // directly; the query asks for up to five items from offset 0.
        final String path = ServerUrls.farsiCommonListUrl + "/api/list/get/?topic=asia_ime_splash&offset=0&limit=5&where=";
        // The filter limits results to the region ApiClient reports for this device.
        final String where = "{\"area\": \"" + ApiClient.getRegion() + "\"}";
        ApiClient.getApi().getSplash(path + where)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SplashItem>() {
                    @Override
                    public void onNext(SplashItem splashItem) {
                        // Only the first returned item is used. A null response or an empty item
                        // list writes nothing, so every splash preference keeps its earlier value.
                        if (splashItem != null && splashItem.getData().getItems().size() > 0) {
                            SplashItem.DataBean.ItemsBean itemsBean = splashItem.getData().getItems().get(0);
                            final boolean isOpen = itemsBean.isIsOpen();
                            // The open flag is stored whether it is true or false. When it is
                            // false, the links, packages and image stay as they were.
                            PreferenceUtils.putBoolean(context, "IME_SPLASH_OPEN", isOpen);
                            if (isOpen) {
                                // A missing local code counts as 1. For example, stored 1 and
                                // remote 3 triggers a download; after a good save the code becomes
                                // 3, so a later run with remote 3 skips it.
                                final int localCode = PreferenceUtils.getInt(context, "IME_SPLASH_CODE", 1);
                                final int remoteVer = itemsBean.get_ver();
                                final String imgUrl = itemsBean.getImgUrl();
                                PreferenceUtils.putString(context, "SPLASH_TOP_APK", itemsBean.getTopApk());
                                PreferenceUtils.putString(context, "SPLASH_BOTTOM_APK", itemsBean.getBottomApk());
                                PreferenceUtils.putString(context, "SPLASH_TOP_URL", itemsBean.getTopUrl());
                                PreferenceUtils.putString(context, "SPLASH_BOTTOM_URL", itemsBean.getBottomUrl());
                                // Package names are overwritten only when non-empty, unlike the
                                // APK and URL values above, so an empty remote package keeps the
                                // earlier one.
                                if (!TextUtils.isEmpty(itemsBean.getTopP())) {
                                    PreferenceUtils.putString(context, "SPLASH_TOP_PACKAGE", itemsBean.getTopP());
                                }
                                if (!TextUtils.isEmpty(itemsBean.getBottomP())) {
                                    PreferenceUtils.putString(context, "SPLASH_BOTTOM_PACKAGE", itemsBean.getBottomP());
                                }
                                // The image is fetched only when the server version is strictly
                                // newer and a URL is given; the links above are refreshed even
                                // when no download happens.
                                if (localCode < remoteVer && !TextUtils.isEmpty(imgUrl)) {
                                    ApiClient.getApi().getUrlContent(imgUrl)
                                            .subscribeOn(Schedulers.io())
                                            .map(new Function<ResponseBody, Boolean>() {
                                                @Override
                                                public Boolean apply(ResponseBody responseBody) {
                                                    // Runs on the io scheduler and returns whether the
                                                    // full image reached disk; the Boolean feeds the
                                                    // observer that records the version.
                                                    boolean success;
                                                    try {
                                                        success = false;
                                                        // The image always lands at files/splash/splash.png
                                                        // in the app's private storage; the directory is
                                                        // created on first use.
                                                        final String dirPath = context.getFilesDir().getAbsolutePath() + "/splash";
                                                        File dirFile = new File(dirPath);
                                                        if (!dirFile.exists()) {
                                                            dirFile.mkdirs();
                                                        }
                                                        final String filePath = dirPath + File.separator + "splash.png";
                                                        File cacheFile = new File(filePath);
                                                        // The earlier image is deleted before writing. If
                                                        // the download then fails, IME_SPLASH_CODE stays
                                                        // unchanged and the next daily run tries again.
                                                        if (cacheFile.exists()) {
                                                            cacheFile.delete();
                                                        }
                                                        InputStream is = responseBody.byteStream();
                                                        FileOutputStream fos = new FileOutputStream(cacheFile);
                                                        BufferedInputStream bis = new BufferedInputStream(is);
                                                        // Copies the body in 4096-byte chunks until read
                                                        // returns -1 at the end of the stream.
                                                        byte[] buffer = new byte[4096];
                                                        int len;
                                                        while ((len = bis.read(buffer)) != -1) {
                                                            fos.write(buffer, 0, len);
                                                        }
                                                        fos.flush();
                                                        fos.close();
                                                        bis.close();
                                                        is.close();
                                                        // Set only after every stream is flushed and closed;
                                                        // any exception in the block makes the result false.
                                                        success = true;
                                                    } catch (Exception e) {
                                                        success = false;
                                                    }

                                                    return success;
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseObserver<Boolean>() {

                                                @Override
                                                public void onNext(Boolean saved) {
                                                    // The version is recorded only after a successful
                                                    // save, which is what lets a failed download be
                                                    // retried on a later run.
                                                    if (saved) {
                                                        PreferenceUtils.putInt(context, "IME_SPLASH_CODE", remoteVer);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取反馈列表
     */
    public static void syncFeedbackReplies(final Context context, final ReportCallback reportToServiceInterface) {
        // Does nothing unless IS_COMMIT_FEEDBACK is true, so devices that never sent feedback make
        // no request.
        if (!PreferenceUtils.getBoolean(context, "IS_COMMIT_FEEDBACK", false)) {
            return;
        }
        // A stored time of 0 means this device has not yet had a successful reply sync;
        // saveFeedbackResponse moves it forward after each successful response.
        final long startStamp = PreferenceUtils.getLong(context, "LAST_SUCCESS_REPLY_V1", 0L);
        String url = "http://feedback.example/api/get_reply";
        // The request carries the device id and start time. The response is stored by
        // saveFeedbackResponse on the io thread, and the result is handled on the main thread.
        ApiClient.getApi().getFeed(url, DeviceInfo.getDeviceId(context), startStamp)
                .subscribeOn(Schedulers.io())
                .map(response -> saveFeedbackResponse(context, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean stored) {
                        LogUtil.debug(getTag(), "feed result = " + stored);
                        // The notification appears only when insertReplies reported true.
                        if (stored) {
                            notifyFeedback(context, reportToServiceInterface);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the stored time is left as it was, so the next
                        // call asks for the same range again.
                        LogUtil.debug(getTag(), e.getMessage());
                    }
                });
    }


    /**
     * Runs inside the io-thread map of syncFeedbackReplies. On success it stores the server's t
     * plus 1 (t=1000 makes the next start 1001), then inserts the reply list. The time is written
     * before the insert, so it moves forward even when insertReplies returns false. An exception
     * from the database reaches the observer's onError.
     */
    private static Boolean saveFeedbackResponse(Context context, FeedResponse response) throws Exception {
        boolean feedResult = false;
        if (response != null && response.isSuccess()) {
            //成功返回之后，将存储的时间戳更新
            PreferenceUtils.putLong(context, "LAST_SUCCESS_REPLY_V1", response.getT() + 1L);
            FeedbackDbHelper dbHelper = new FeedbackDbHelper(context);
            feedResult = dbHelper.insertReplies(dbHelper.getWritableDatabase(), response.getData());
        }
        return feedResult;
    }

    @SuppressLint("CheckResult")
    public static void checkDailyReport(final Context context, boolean isOpenFontHelper, boolean isTransliterate, final ReportCallback reportToServiceInterface) {
        // The channel stat is reported on every call, before the one-day check below.
        ChannelStatReporter.getInstance(context).reportChannelStat(ChannelStatReporter.TYPE_DAILY);
        // -1 means no daily report has run yet. That passes the one-day check but fails the
        // lastDailyTime > 0 test in sendDailyReport, so the first run skips the detailed settings
        // block.
        final long lastDailyTime = PreferenceUtils.getLong(context, "LAST_DAILY_REPORT", -1L);
        final long nowTime = System.currentTimeMillis();
        // Strictly more than one day is required: with the last run at time T, a call at exactly T
        // plus 24 hours is skipped.
        if (nowTime - lastDailyTime > DateUtils.DAY_IN_MILLIS) {
            // Moves the work onto Schedulers.io() with no observeOn, so the report and the empty
            // observer both run on an io thread and the result is ignored.
            Observable.just(context)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Context, Object>() {
                        @Override
                        public Object apply(Context emitted) throws Exception {
                            return runDailyReport(context, isOpenFontHelper, isTransliterate, reportToServiceInterface,
                                    lastDailyTime, nowTime, emitted);
                        }
                    })
                    .subscribe(new BaseObserver<Object>() {
                    });
        }
    }

    /**
     * Wraps sendDailyReport so the map has a non-null value to emit. RxJava 2 rejects null from
     * map, hence Boolean.TRUE.
     */
    private static Object runDailyReport(Context context, boolean isOpenFontHelper, boolean isTransliterate, ReportCallback reportToServiceInterface,
                                         long lastDailyTime, long nowTime, Context context1) throws Exception {
        sendDailyReport(context, isOpenFontHelper, isTransliterate, reportToServiceInterface, lastDailyTime, nowTime);
        return Boolean.TRUE;
    }

    /**
     * Starts the asynchronous jobs first, then sends the detailed settings events (only when a
     * previous report exists), then the events sent on every run. LAST_DAILY_REPORT is written
     * near the end, after most events have gone out.
     */
    private static void sendDailyReport(Context context, boolean isOpenFontHelper, boolean isTransliterate, ReportCallback reportToServiceInterface, long lastDailyTime, long nowTime) {
        //清除聊天图片发送到第三方应用时的缓存
        ImageSendKt.clearTempImages();
        // syncFeedbackReplies and fetchSplash only subscribe and return at once; their network
        // work and results arrive later, independent of the events below.
        syncFeedbackReplies(context, reportToServiceInterface);
        //开屏配置更新
        fetchSplash(context);
        //token 获取
        PushTokenManager.getInstance(context).requestToken();
        // 全局语言配置更新
        GlobalLangDownload.INSTANCE.refresh();

        // Because LAST_DAILY_REPORT is only ever set to a real time, this block runs from the
        // second daily report onward.
        if (lastDailyTime > 0) {

            // Each try block isolates a group of events, so a failure while reading the skin does
            // not stop the settings report that follows.
            try {
                final Skin skin = SkinManager.getCurrentSkin();

                // Reports "default" when no current skin is set.
                final String report = (skin != null) ? skin.getReportName() : "default";
                EventTracker eventTracker = new EventTracker(context).setEvent(DAILY_EVENT);
                eventTracker.add("NewUsingSkin", report);
                if (FlagUtils.isNewUser()) {
                    eventTracker.add("NewUserUsingSkin", report);
                }
                eventTracker.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Everything from here to the ReportService call shares one try. An exception anywhere
            // skips the later sends in this group, including down.send, ReportSender and
            // ReportService.
            try {
                ImeRingtoneManager ringtoneManager = ImeRingtoneManager.getInstance(context);
                List<Skin> downLoadedSkins = SkinManager.getDownloadedSkins(context);
                List<Skin> localSkins = SkinManager.getLocalSkins(BaseApp.appContext, FileUtils.getSkinDir(BaseApp.appContext));
                List<Skin> redesignSkins = SkinManager.getRedesignSkins(context);
                List<?> list = GifAlbumStore.getInstance(context).loadAlbums(context, false);
                String vibrate = "Vibrate:" + ringtoneManager.isVibrate();
                String keySound = "KeySound:" + ringtoneManager.isSoundOn();
                //快捷栏开关状态
                String quickTool = "isOpen = " + PreferenceUtils.getBoolean(context, "IS_QUICK_TOOL_OPEN_V1", true);
                // -2 表示读取失败
                int totalShortCut = -2;
                // The shortcut count stays -2 when both reads fail or when filtering throws.
                try {
                    List<QuickInfo> localQuickinfos;
                    // The retry sits outside this try, so a second failure is caught by the outer
                    // catch and leaves the count at -2.
                    try {
                        localQuickinfos = AppDatabase.Companion.getInstance(BaseApp.appContext).quickInfoDao().getAll();
                    } catch (Exception e) {
                        // 失败时重试一次
                        localQuickinfos = AppDatabase.Companion.getInstance(BaseApp.appContext).quickInfoDao().getAll();
                    }
                    // Walks backwards so that remove(i) never shifts an entry not yet visited.
                    // Null entries and entries with an empty shortcut are dropped; for example, 5
                    // entries with 2 empty shortcuts give a count of 3.
                    for (int i = localQuickinfos.size() - 1; i >= 0; i--) {
                        QuickInfo info = localQuickinfos.get(i);
                        if (info == null || TextUtils.isEmpty(info.getShortCut())) {
                            localQuickinfos.remove(i);
                        }
                    }
                    totalShortCut = localQuickinfos.size();
                } catch (Exception e) {

                }
                // This tracker collects most setting values; more keys are added below, and it is
                // sent only after the three auto-correct events.
                EventTracker down = new EventTracker(context).setEvent(DAILY_EVENT)
                        .add("redesignSkinNum", String.valueOf(redesignSkins.size()))
                        .add("downloadSkinNum", String.valueOf(downLoadedSkins.size()))
                        .add("count", String.valueOf(localSkins.size()))
                        .add("localExpressionNum", String.valueOf(list.size()))
                        .add("vibrate", vibrate)
                        .add("isQuickToolOpen", quickTool)
                        .add("keySound", keySound)
                        //记录最近使用表情数
                        .add("RecentGifsNum", "" + ExpressionStats.INSTANCE.getRecentCount());

                //emoji 推荐统计
                down.add("Emoji_suggestion", SettingsManager.getInstance().isWordToEmojiOn() ? "on" : "off");
                down.add("doubleSpace", DoubleSpaceSettings.isEnabled() ? "on" : "off");
                //符号联想状态
                down.add("symbolSpace", CursorController.getInstance().isSymbolSpaceOn() ? "on" : "off");
                //自动大写状态
                down.add("Auto_Cap", CursorController.getInstance().isAutoCap() ? "on" : "off");
                down.add("ContentWithShortcut", String.valueOf(totalShortCut));
                //表情合成
                down.add("EmojiKitchen", PreferenceUtils.getBoolean("IS_EMOJI_COMBINE_OPEN", false) ? "on" : "off");
                //异步状态
                String asyncState = CursorInfo.getAsyncState();
                if (asyncState != null) {
                    down.add("async", asyncState);
                }
                //add online sound name
                if ("special".equals(ringtoneManager.getSoundName())) {
                    down.add("onlineSound", PreferenceUtils.getString(context, "selected_music", "keyclick"));
                }

                //分别记录横竖屏状态
                ConfigFlags configFlags = ConfigFlags.getInstance();
                // Both orientations use the key singleHand. The vertical value goes on down, and
                // the horizontal value goes on its own tracker that is sent right away, so each
                // tracker carries one singleHand value.
                String verticalStatus = "Vertical" + configFlags.getSingleHandSide(configFlags.getVerticalMode());
                String horizontalStatus = "Horizontal" + configFlags.getSingleHandSide(configFlags.getHorizontalMode());
                down.add("singleHand", verticalStatus);
                EventTracker singleHandRecord = new EventTracker(context).setEvent(DAILY_EVENT);
                singleHandRecord.add("singleHand", horizontalStatus).send();

                // The strength and volume values are added only when their feature is on, so
                // reports with the feature off carry just the on/off strings above.
                if (ringtoneManager.isVibrate()) {
                    down.add("vibrateValue", String.valueOf(ringtoneManager.getVibrateValue()));
                }
                if (ringtoneManager.isSoundOn()) {
                    down.add("keySoundValue", String.valueOf(ringtoneManager.getVolume()));
                    down.add("keySoundName", ringtoneManager.getSoundName());
                }
                // Adds two counters for each enabled layout: transform 0 gives IncorrectWordsCount
                // plus the layout name and transform 1 gives BadWordsCount plus it. A layout named
                // L yields IncorrectWordsCountL and BadWordsCountL.
                for (String layout : KeyboardLayouts.enabledLayouts) {
                    for (int transform = 0; transform < 2; transform++) {
                        String key = ((transform == 1) ? "BadWordsCount" : "IncorrectWordsCount") + layout;
                        down.add(key, String.valueOf(WordCountUtils.getCount(key)));
                    }
                }
                //自动纠错独立上报
                EventTracker correct = new EventTracker(context).setEvent(DAILY_EVENT);
                correct.add("AUTO_CORRECT_TYPE", "ArCorrect:"
                        + PreferenceUtils.getBoolean(context, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", FlagUtils.isDefaultOn()));
                correct.send();
                EventTracker correct2 = new EventTracker(context).setEvent(DAILY_EVENT);
                correct2.add("AUTO_CORRECT_TYPE", "EnCorrect:"
                        + PreferenceUtils.getBoolean(context, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", FlagUtils.isDefaultOn()));
                correct2.send();

                EventTracker correct3 = new EventTracker(context).setEvent(DAILY_EVENT);
                correct3.add("AUTO_CORRECT_TYPE", "GlobalCorrect:"
                        + PreferenceUtils.getBoolean(context, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false));
                correct3.send();
                down.send();

                // The total word count and the ReportService call come after every Daily event in
                // this try.
                ReportSender.send(WordCountUtils.getTotalWords());

                ReportService.getInstance().report(true, KeyboardUtils.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The prediction flags are read from PredictionController's static fields outside the
            // try, so they are reported even when the block above threw.
            String irPredict = "IrPredict = " + PredictionController.persianPredictOpen;

            String enPredict = "EnPredict = " + PredictionController.enPredictOpen;
            String font = PreferenceUtils.getString(context, "DEFAULT_FONT", "default");
            String arNumberType = PreferenceUtils.getString(context, "AR_NUMBER_TYPE", "number_arabic");
            // 阿语布局类型
            String arLayoutValue = "";
            // Layout types 0 to 3 map to labels. Any other value leaves an empty string, which is
            // still sent as ArLayout.
            if (EnFrLayout.getInstance().getLayoutType() == 0) {
                arLayoutValue = "normal";
            } else if (EnFrLayout.getInstance().getLayoutType() == 1) {
                arLayoutValue = "10key";
            } else if (EnFrLayout.getInstance().getLayoutType() == 2) {
                arLayoutValue = "google";
            } else if (EnFrLayout.getInstance().getLayoutType() == 3) {
                arLayoutValue = "samsung";
            }

            EventTracker tracker = new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("FarsiFont", font)
                    .add("EnginePredict", irPredict)
                    .add("FrNumberType", arNumberType)
                    .add("ArLayout", arLayoutValue);
            tracker.send();

            // New users get the layout label a second time under NewUserArLayout.
            if (FlagUtils.isNewUser()) {
                new EventTracker(context).setEvent(DAILY_EVENT).add("NewUserArLayout", arLayoutValue).send();
            }

            // English and global prediction each use their own tracker because they reuse the
            // EnginePredict key already used for the Persian value.
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("EnginePredict", enPredict).send();
            // 全局键盘打开状态和语言
            String code = "off";
            // The key reads "off" when global keyboards are disabled, "none" when enabled with an
            // empty keyboard name, and the name otherwise.
            if (AreaUtils.isGlobalEnabled()) {
                code = GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().getName();
                if (TextUtils.isEmpty(code)) {
                    code = "none";
                }
            }
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("EnginePredict", "GlobalPredict = " + PredictionController.globalPredictOpen)
                    .add("Global_Key", code)
                    .send();

            //数字输入键状态
            if (PreferenceUtils.getBoolean(BaseApp.appContext, "IS_NUMBER_ROW", false)) {
                // Each branch sends two numberRow events: the on or off value that branch chooses,
                // and one that adds whether Arabic numerals are enabled.
                new EventTracker(context).setEvent(DAILY_EVENT).add("numberRow", "off").send();
                new EventTracker(context).setEvent(DAILY_EVENT)
                        .add("numberRow", ArabicNumeralSettings.getInstance().isEnabled() ? "arOpen" : "farsiOpen")
                        .send();
            } else {
                new EventTracker(context).setEvent(DAILY_EVENT).add("numberRow", "on").send();
                new EventTracker(context).setEvent(DAILY_EVENT)
                        .add("numberRow", ArabicNumeralSettings.getInstance().isEnabled() ? "ar" : "farsi")
                        .send();
            }
            //窗口显示时长统计
            int shownTime = PreferenceUtils.getInt(context, "WINDOWN_SHOW_TIME", -1);
            // -1 means no display time has been recorded. After sending, the value goes back to -1
            // so the same duration is not reported twice.
            if (shownTime != -1) {
                new EventTracker(context).setEvent(DAILY_EVENT).add("imeShowTime", "" + shownTime).send();
                PreferenceUtils.putInt(context, "WINDOWN_SHOW_TIME", -1);
            }
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("skinVip", SubscriptionManager.getInstance().isPremium() ? "vip" : "normal")
                    .send();
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("VoiceTyping", String.valueOf(KeyboardSettings.getVoiceTypingMode()))
                    .add("PressDelay", KeyboardSettings.getPressDelay())
                    .add("version", "2.1.6")
                    .add("cursorRow", PreferenceUtils.getBoolean("IS_CURSOR_ROW", false) ? "open" : " close").send();
        }
        // Sent on every daily run, including the first, as are the events below.
        if (CursorController.getInstance().isAutoSuggestOn()) {
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("autoSuggest", "opened")
                    .send();
        } else {
            new EventTracker(context).setEvent(DAILY_EVENT)
                    .add("autoSuggest", "closed")
                    .send();
        }
        //Ram rom
        new EventTracker(context).setEvent(DAILY_EVENT)
                .add("RAM", DeviceInfo.getRam(context))
                .add("ROM", DeviceInfo.getRom(context))
                .send();
        // Stays "unKnow" if YearClass.get throws.
        String yearLevelKey = "unKnow";
        try {
            yearLevelKey = String.valueOf(YearClass.get(context));
        } catch (Exception e) {

        }
        // Goes out under its own event name rather than DAILY_EVENT; the same value is also sent
        // as YEAR_LEVEL on the next tracker.
        new EventTracker(context).sendEvent("yearLevel", yearLevelKey);
        // Counts as resized when either the ConfigManager flag or the stored preference says so;
        // the landscape check works the same way.
        boolean isPortraitHeightChanged = ConfigManager.INSTANCE.isPortraitResized() || PreferenceUtils.getBoolean(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1_CHANGED", false);
        boolean isLandscapeHeightChanged = ConfigManager.INSTANCE.isLandscapeResized() || PreferenceUtils.getBoolean(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1_HOR_CHANGED", false);
        new EventTracker(context).setEvent(DAILY_EVENT)
                .add("YEAR_LEVEL", yearLevelKey)
                .add("resize", isPortraitHeightChanged ? "resize" : "default").
                add("resizeLand", isLandscapeHeightChanged ? "resize" : "default").
                send();

        //分别统计各时机功能开启状况
        new EventTracker(context).setEvent(DAILY_EVENT)
                .add("insOn", String.valueOf(ImeSettings.getInstance().isInsEnabled()))
                .add("urlOn", String.valueOf(ImeSettings.getInstance().isUrlEnabled()))
                .add("pswOn", String.valueOf(ImeSettings.getInstance().isPswEnabled()))
                .add("emailOn", String.valueOf(ImeSettings.getInstance().isEmailEnabled()))
                .add("iEmojiOn", String.valueOf(ImeSettings.getInstance().isEmojiEnabled()))
                //key preview status
                .add("keyPreview", KeyboardApp.instance.isKeyPreviewEnabled() ? "open" : "close")
                //dark mode status
                .add("Darkmode", ThemeUtils.isDarkMode() ? "true" : "false")
                .add("Lightness_Normal", ThemeUtils.getLightness(PreferenceUtils.getInt("NIGHT_MODE_VALUE", 0)))
                .add("Lightness_Dark", ThemeUtils.getLightness(PreferenceUtils.getInt("SYSTEM_NIGHT_MODE_VALUE", 15)))
                .send();
        // This is the only place the daily time is stored. An uncaught exception before it leaves
        // the old time, so the next checkDailyReport runs the whole report again.
        PreferenceUtils.putLong(context, "LAST_DAILY_REPORT", nowTime);
        // 飞索
        SlideSettings slideSettings = SlideSettings.getInstance();
        // The color value is reported only when a custom color is set; otherwise the string
        // "default" is sent.
        new EventTracker(context).setEvent(DAILY_EVENT)
                .add("changer", String.valueOf(slideSettings.getChangerValue()))
                .add("color", slideSettings.isDefaultColor() ? "default" : String.valueOf(slideSettings.getColorValue()))
                .add("floating", String.valueOf(FloatingKeyboard.isFloating()))
                .send();
        // 粘贴版
        PasteUtilKt.reportDaily(DAILY_EVENT);
    }

    /**
     * 显示通知提醒
     */
    private static void showFeedbackNotification(Context context, ReportCallback reportToServiceInterface) {
        // The notification opens FeedListActivity. NO_HISTORY keeps that activity out of the back
        // stack once the user leaves it.
        Intent notiIntent = new Intent(BaseApp.appContext, FeedListActivity.class);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // CANCEL_CURRENT replaces any earlier pending intent with request code 0. Android 12 and
        // later require the mutability flag.
        int flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent intent1 = PendingIntent.getActivity(context, 0, notiIntent, flag);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel before notifying; creating a channel that already
        // exists with the same id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("feedback_id", "feedback", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        Notification notification;
        // The channel-aware builder is used on O and later, and the older single-argument builder
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, "feedback_id")
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(context.getResources().getString(R.string.my_feedback))
                    .setAutoCancel(true)
                    .setContentIntent(intent1)
                    .setContentText(context.getResources().getString(R.string.receive_feedback))
                    .build();

        } else {
            notification = new Notification.Builder(BaseApp.appContext)
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(context.getResources().getString(R.string.my_feedback))
                    .setAutoCancel(true)
                    .setContentIntent(intent1)
                    .setContentText(context.getResources().getString(R.string.receive_feedback))
                    .build();
        }
        if (notificationManager != null) {
            // The fixed id means a new reply notification replaces the earlier one instead of
            // stacking.
            notificationManager.notify(1110, notification);
        }
        //记录小红点状态
        PreferenceUtils.putBoolean(context, "SETTING_RED_POINT_V1", true);
        // These four flags, together with SETTING_RED_POINT_V1, mark new replies in four settings
        // locations; they are set even when no notification manager was available.
        PreferenceUtils.putBoolean(context, "FEED_MINISETTING_RED", true);
        PreferenceUtils.putBoolean(context, "FEED_MORE_RED", true);
        PreferenceUtils.putBoolean(context, "FEED_SETTING_FRAG_RED", true);
        // The callback is optional; a null one is skipped.
        if (reportToServiceInterface != null) {
            reportToServiceInterface.onComplete();
        }
        // Posts a FeedbackReplyEvent so EventBus subscribers in the process learn that replies
        // arrived.
        EventBus.getDefault().post(new FeedbackReplyEvent());
    }
}
