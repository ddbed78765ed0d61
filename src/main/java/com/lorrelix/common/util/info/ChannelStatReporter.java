/*
 * Reports channel and device statistics to a server, at most once per configured window. The
 * online setting gives the window in hours, and stored preferences record when the last send
 * succeeded. reportIfNeeded decides whether this version's install or update report is still owed,
 * then calls reportChannelStat. reportChannelStat checks the throttle and sends the request in the
 * background. A successful response writes back the preferences that the later checks read.
 */
package com.lorrelix.common.util.info;

import android.content.Context;
import android.os.Build;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.OnlineParams;
import com.lorrelix.api.model.InfoResponse;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.NetworkUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.gifts.TaskAccountUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelStatReporter {
    /**
     * Created lazily by getInstance and kept for the life of the process, so every later call
     * reuses the first Context passed in.
     */
    private static ChannelStatReporter instance;
    private static String pendingUrl = "";

    public static final String IR_STAT_URL = "https://ir-ime.example/api/channel_stat";
    public static final String SAUDI_STAT_URL = "https://saudi-ime.example/api/channel_stat";

    private final Context context;
    /**
     * The date pattern with Locale.ENGLISH gives Latin-digit day strings, so a stored day and
     * today's day can be compared as plain strings.
     */
    private SimpleDateFormat dateFormat;

    public static final int TYPE_FIRST_LAUNCH = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DAILY = 10;

    private ChannelStatReporter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static ChannelStatReporter getInstance(Context context) {
        if (instance == null) instance = new ChannelStatReporter(context);
        return instance;
    }

    /**
     * True only when the last successful report was on the current calendar day in the device's
     * time zone.
     */
    private boolean isSuccessToday() {
        String successTime = PreferenceUtils.getString(context, "INFO_SUCCESS_TIME", "");
        return dateFormat.format(System.currentTimeMillis()).equals(successTime);
    }

    /**
     * Only install and update reports set the per-version notified flag; daily reports leave it
     * alone, so reportIfNeeded keeps treating the install report as owed until one of those
     * succeeds.
     */
    private void markInstallNotified(int type) {
        if (type == TYPE_FIRST_LAUNCH || type == TYPE_UPDATE) {
            PreferenceUtils.putBoolean(context, "2.1.6installation_server_notified", true);
        }
    }

    private void saveSuccessDay() {
        PreferenceUtils.putString(context, "INFO_SUCCESS_TIME", dateFormat.format(System.currentTimeMillis()));
    }

    private void saveSuccessDetail() {
        PreferenceUtils.putLong(context, "INFO_SUCCESS_DETAIL", System.currentTimeMillis());
    }

    public void reportChannelStat(int type) {
        String url = IR_STAT_URL;

        int onlineHours = OnlineParams.getInstance().getInfoReqTime();
        // A negative hour setting turns reporting off entirely.
        if (onlineHours < 0) return;
        // Skips only when there was a success today and the last daily-success time is inside the
        // window: with 6 hours and a daily success 2 hours ago, the send is skipped. With 0 hours
        // the window is empty, so the send goes ahead.
        if (isSuccessToday() && System.currentTimeMillis() - PreferenceUtils.getLong(context, "INFO_SUCCESS_DETAIL", 0L) < onlineHours * 3600000L)
            return;

        TaskAccountUtil.getInstance().syncAccount();

        Map<String, String> params = new HashMap<>();
        params.put("channel", ChannelUtils.getChannel(context));
        params.put("device_id", DeviceInfo.getDeviceId(context));
        params.put("model", DeviceInfo.getDeviceModel());
        params.put("network", DeviceInfo.getNetworkType(context));
        params.put("version", "2.1.6");
        params.put("type", Integer.toString(type));
        params.put("devicetoken", DeviceInfo.getAndroidId(context));
        params.put("imsi", DeviceInfo.getImsi(context));
        params.put("imei", DeviceInfo.getImei(context));
        params.put("phonetype", DeviceInfo.getPhoneType(context));
        params.put("s", DeviceInfo.getScreenSize(context));
        params.put("d", DeviceInfo.getDensity(context));
        params.put("v", Build.VERSION.SDK_INT + "");
        params.put("p", "com.lorrelix.softkeyboard.iran");
        // The request runs on the IO scheduler and its callbacks come back on the main thread, so
        // the preference writes in onNext happen there.
        ApiClient.getApi().getInfo(url, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        pendingUrl = url;
                    }

                    @Override
                    public void onNext(InfoResponse info) {
                        if (info != null && info.isSuccess()) {
                            saveSuccessDay();
                            markInstallNotified(type);
                            // Only daily reports refresh the time that the hour-window check
                            // reads.
                            if (type == TYPE_DAILY) saveSuccessDetail();
                        }
                    }
                });
    }

    public void reportIfNeeded() {
        if (AppInitializer.getInstance().isInstallNotified()) {
            if (!PreferenceUtils.getBoolean(context, "2.1.6installation_server_notified", false)) {
                // A missing stored version code means a first launch. The code is stored before
                // the request is sent, so if that request fails, the next attempt goes out as an
                // update report.
                int versionCode = PreferenceUtils.getInt(context, "APPLICATION_VERSION_CODE", -1);
                int type = TYPE_UPDATE;
                if (versionCode < 0) {
                    PreferenceUtils.putInt(context, "APPLICATION_VERSION_CODE", 701);
                    type = TYPE_FIRST_LAUNCH;
                }
                reportChannelStat(type);
            }
        }
    }
}
