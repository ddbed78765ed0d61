/*
 * Receives Firebase Cloud Messaging messages and posts them as notifications. A message with a
 * notification payload gets a plain notification that opens MainActivity. A data-only message is
 * mapped through its action key to a target intent and through its type key to a layout: plain,
 * custom small view, or big picture. Each handled message is reported through EventTracker, with a
 * note on whether notifications are allowed. Both paths use channel "notices_id" and notification
 * id 0, so each new notification replaces the last. Refreshed tokens are passed to
 * PushTokenManager.
 */
package com.lorrelix.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.pic.detail.AlbumDetailActivity;
import com.lorrelix.setting.FeedbackReporter;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.iran.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class LorrelixFirebaseMessagingService extends FirebaseMessagingService {

    public static final String KEY_TYPE = "type";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_SMALL = "small";
    public static final String TYPE_LARGE = "large";

    public static final String KEY_ACTION = "action";
    public static final String ACTION_OPEN_APP = "open_app";
    public static final String ACTION_OPEN_URL = "open_url";
    public static final String ACTION_SKIN_LIST = "skinList";
    public static final String ACTION_EXPRESSION_LIST = "expressionList";
    public static final String ACTION_EXPRESSION_DETAIL = "expressionDetail";
    public static final String ACTION_SKIN_DETAIL = "skinDetail";
    public static final String ACTION_AUTO_FEEDBACK = "autofeedback";

    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    public static final String KEY_DETAIL_URL = "detailUrl";
    // Notice type=large.
    public static final String KEY_EXPAND_IMAGE = "expandImage";

    // Notice type=small.
    public static final String KEY_BAR_IMAGE = "barImage";
    public static final String KEY_SMALL_LOGO = "smallLogo";

    /**
     * Extra data keys, read only for the skinDetail and expressionDetail actions.
     */
    private final String skinTypeIdKey = "skinTypeId";
    private final String skinTypeNameKey = "skinTypeName";
    private final String remarkKey = "remark";
    private final String expressionNameKey = "expressionName";

    private String fcmEventName = "FcmNotification";


    /**
     * Uses the title and body of the notification payload and always targets MainActivity;
     * FLAG_ONE_SHOT lets the PendingIntent fire once.
     */
    private void showNotificationMessage(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        String mTitle = remoteMessage.getNotification().getTitle();
        String mText = remoteMessage.getNotification().getBody();

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //android 8.0之上创建应用通知中心通道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Runs on every message; creating a channel whose id already exists keeps the settings
            // the user has changed.
            NotificationChannel channel = new NotificationChannel("notices_id", "notices",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationmanager != null) {
                notificationmanager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notices_id")
                .setSmallIcon(R.drawable.icon_48)
                .setContentTitle(mTitle)
                .setContentText(mText)
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent);

        notificationmanager.notify(0, notificationBuilder.build());

    }



    @Nullable
    private Bitmap downloadBitmap(String url) {
        Bitmap downImage = null;
        try {
            URL myFileUrl = new URL(url);
            try (InputStream is = myFileUrl.openConnection().getInputStream()) {
                downImage = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downImage;
    }


    /**
     * If the check throws, this reports notifications as enabled, so the event is logged as
     * "received".
     */
    private boolean areNotificationsEnabled() {
        try {
            return NotificationManagerCompat.from(KeyboardApp.instance.getApplicationContext()).areNotificationsEnabled();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Sends one FcmNotification event whose "received" argument is either "received" or
     * "noPermission".
     */
    private void reportReceived() {
        if (areNotificationsEnabled()) {
            new EventTracker(KeyboardApp.instance).setEvent(fcmEventName).addArgument("received", "received").send();
        } else {
            new EventTracker(KeyboardApp.instance).setEvent(fcmEventName).addArgument("received", "noPermission").send();
        }
    }

    /**
     * Nothing is shown when no intent is built: an unknown action, open_url without detailUrl,
     * skinDetail missing any of its three fields, an empty expressionName, or autofeedback.
     */
    private void showDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // 消息类型.
        String type = data.get(KEY_TYPE);
        // 动作类型.
        String actionType = data.get(KEY_ACTION);
        // 标题
        String title = data.get(KEY_TITLE);
        // 文本内容
        String content = data.get(KEY_CONTENT);
        String detailUrl = data.get(KEY_DETAIL_URL);
        String expandImage = data.get(KEY_EXPAND_IMAGE);
        String barImage = data.get(KEY_BAR_IMAGE);
        String smallImage = data.get(KEY_SMALL_LOGO);

        //是否打开应用
        boolean jumpToApp = ACTION_OPEN_APP.equals(actionType);

        Intent intent = null;
        if (jumpToApp) {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab", 0);
        } else if (ACTION_OPEN_URL.equals(actionType) && detailUrl != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(detailUrl);
            intent.setData(uri);
        } else if (ACTION_SKIN_LIST.equals(actionType)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("tab", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (ACTION_SKIN_DETAIL.equals(actionType)) {
            String skinTypeId = data.get(skinTypeIdKey);
            String skinTypeName = data.get(skinTypeNameKey);
            String remark = data.get(remarkKey);
            // All three fields must be non-empty; otherwise intent stays null and no notification
            // appears.
            if (!TextUtils.isEmpty(skinTypeId) && !TextUtils.isEmpty(skinTypeName) && !TextUtils.isEmpty(remark)) {
                intent = new Intent(this, SkinCategoryDetailActivity.class);
                intent.putExtra("category_id", Integer.parseInt(skinTypeId));
                intent.putExtra("category_name", skinTypeName);
                intent.putExtra("remark", remark);
                // Uses a new task, unlike the MainActivity targets, which use CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (ACTION_EXPRESSION_LIST.equals(actionType)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("tab", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (ACTION_EXPRESSION_DETAIL.equals(actionType)) {
            String expressionName = data.get(expressionNameKey);
            if (!TextUtils.isEmpty(expressionName)) {
                intent = AlbumDetailActivity.buildIntent(expressionName);
            }
        } else if (ACTION_AUTO_FEEDBACK.equals(actionType)){
            // This action only uploads feedback; intent stays null, so the user sees nothing.
            FeedbackReporter.uploadFeedback();
        }

        // Skips posting when no installed activity can handle the intent, for example a URI scheme
        // that nothing opens.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            // 获取NotificationManager对象
            NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // android 8.0之上创建应用通知中心通道
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("notices_id", "notices",
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationmanager != null) {
                    notificationmanager.createNotificationChannel(channel);
                }
            }

            Notification notification;
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notices_id")
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            // A missing or unknown type falls through to the same plain notification as "normal".
            if (TYPE_NORMAL.equals(type)) {
                // type.normal.
                notification = notificationBuilder.build();
            } else if (TYPE_SMALL.equals(type)) {
                // type.small.
                // Get the layouts to use in the custom notification
                RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_view);
                notificationLayout.setTextViewText(R.id.small_title, title);
                notificationLayout.setTextViewText(R.id.small_text, content);
                // Each image is downloaded only when its key is present; a null bitmap from a
                // failed download leaves that view without an image.
                if (!TextUtils.isEmpty(barImage)) {
                    notificationLayout.setImageViewBitmap(R.id.small_background, downloadBitmap(barImage));
                }
                if (!TextUtils.isEmpty(smallImage)) {
                    notificationLayout.setImageViewBitmap(R.id.small_logo, downloadBitmap(smallImage));
                }

                notificationBuilder.setCustomContentView(notificationLayout);
                notification = notificationBuilder.build();
            } else if (TYPE_LARGE.equals(type)) {
                // type.large.
                Bitmap bitmap = downloadBitmap(expandImage);
                // The same bitmap serves as the collapsed large icon and the expanded picture;
                // bigLargeIcon(null) hides the icon while expanded, so the image does not appear
                // twice.
                notificationBuilder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
                notification = notificationBuilder.build();
            } else {
                notification = notificationBuilder.build();
            }

            notificationmanager.notify(0, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        //Notification.
        if (remoteMessage.getNotification() != null) {
            showNotificationMessage(remoteMessage);
            reportReceived();
        }

        //Data.
        else if (remoteMessage.getData() != null) {
            showDataMessage(remoteMessage);
            reportReceived();
        }
    }

    /**
     * Each refreshed token is uploaded at once, without the stored-marker check that requestToken
     * applies.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("firebaseToke", "token refreshed");
        super.onNewToken(token);
        PushTokenManager.getInstance(this).uploadToken(token);
    }
}
