/*
 * A lazily created single instance registers this device's FCM token with the push server.
 * requestToken fetches the current token and uploads it only when the stored marker differs.
 * uploadToken tags Crashlytics, sends the token with device details, and stores token plus the
 * fixed version string under "PUSH_INFO" once the server answers code 200. That marker makes a
 * later requestToken skip the upload, while a new token, a changed version string or a failed
 * upload causes another send.
 */
package com.lorrelix.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FcmResult;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;

public class PushTokenManager {

    private static PushTokenManager instance;
    /**
     * The context comes from the first getInstance call; contexts passed later are ignored.
     */
    private Context context;

    private void handleTokenResult(Task<String> task) {

        // A failed token fetch is dropped silently; nothing is retried here.
        if (!task.isSuccessful()) {

            return;
        }
        // Upload the token unless it was already uploaded for this version.
        String token = task.getResult();
        if (!TextUtils.isEmpty(token)) {
            String localToken = PreferenceUtils.getString(context, "PUSH_INFO", "");
            // For token "abc" the stored marker would be "abc2.1.6", so an equal marker means this
            // token was already accepted for this version string.
            if (!(token + "2.1.6").equals(localToken)) {
                uploadToken(token);
            }
        }
    }

    private PushTokenManager(Context context) {
        this.context = context;
    }

    public static PushTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushTokenManager(context);
        }
        return instance;
    }

    public void release() {

    }

    public void requestToken() {
        try {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(task -> handleTokenResult(task));
        } catch (Exception e) {

        }
    }

    public void uploadToken(final String token) {

        if (TextUtils.isEmpty(token)) {
            return;
        }

        FirebaseCrashlytics.getInstance().setCustomKey("fcm", token);

        String buildId = DeviceInfo.getBuildId(context);
        int apiVersion = Build.VERSION.SDK_INT;

        // The value sent as channel is the SDK level as text, and the value sent as platform comes
        // from ChannelUtils.
        String channel = "" + apiVersion;
        String platform = ChannelUtils.getChannel(context);

        // The request runs on the IO scheduler, and the result is handled on the main thread.
        ApiClient.getApi()
                .registerFcm("https://push.example/api/fcm_info", buildId, token, "2.1.6", channel, platform, "com.lorrelix.softkeyboard.iran")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FcmResult>() {
                    @Override
                    public void onNext(FcmResult fcmResult) {
                        // Only code 200 stores the marker; any other code leaves it unchanged, so
                        // the next requestToken uploads again.
                        if (fcmResult.getCode() == 200) {
                            PreferenceUtils.putString(context, "PUSH_INFO", token + "2.1.6");
                        }
                    }
                });
    }
}
