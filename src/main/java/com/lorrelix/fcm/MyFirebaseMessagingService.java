/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification that, when tapped,
 * opens the app or a URL. onMessageReceived sends any message with a notification part to
 * showNotificationMessage, which always opens MainActivity. Other messages go to
 * showDataNotification, which builds its target from the action key of the data map. Both methods
 * post to the same high-importance channel on Android O and later and use maximum priority before
 * O. Both use notification ID 0, so a newly posted notification replaces the one still showing;
 * new registration tokens are only logged.
 */
package com.lorrelix.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrelix.MainActivity;
import com.lorrelix.softkeyboard.iran.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The only action values that lead to a notification from a data message.
     */
    public static final String ACTION_OPEN_APP = "open_app";
    public static final String ACTION_OPEN_URL = "open_url";
    /**
     * Keys looked up in a message's data map; each one is optional and a missing key reads as
     * null.
     */
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String DETAIL_URL_KEY = "detailUrl";
    public static final String EXPAND_IMAGE_KEY = "expandImage";
    public static final String BAR_IMAGE_KEY = "barImage";
    public static final String SMALL_LOGO_KEY = "smallLogo";
    public static final String TYPE_KEY = "type";
    public static final String TYPE_NORMAL = "normal";
    public static final String STYLE_SMALL = "small";
    public static final String STYLE_LARGE = "large";
    public static final String ACTION_KEY = "action";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification part takes precedence: a message that carries both a notification part
        // and data goes through showNotificationMessage, and its data map is never read.
        if (remoteMessage != null) {
            if (remoteMessage.getNotification() != null) {
                showNotificationMessage(remoteMessage);
            } else if (remoteMessage.getData() != null) {
                showDataNotification(remoteMessage);
            }
        }


    }

    private void showDataNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get(TYPE_KEY);
        String action = data.get(ACTION_KEY);
        String title = data.get(TITLE_KEY);
        String content = data.get(CONTENT_KEY);
        String detailUrl = data.get(DETAIL_URL_KEY);
        String expandImage = data.get(EXPAND_IMAGE_KEY);
        String barImage = data.get(BAR_IMAGE_KEY);
        String smallLogo = data.get(SMALL_LOGO_KEY);
        Intent intent = null;
        // Only "open_app" and "open_url" build an intent; any other or missing action, or open_url
        // without a detailUrl, leaves it null and nothing is posted.
        if (ACTION_OPEN_APP.equals(action)) {
            intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in the task and closes whatever sits above
            // it, so repeated taps do not stack copies.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab", 0);
        } else if (ACTION_OPEN_URL.equals(action) && detailUrl != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uri.parse does not validate, so a malformed detailUrl still yields a Uri; the
            // resolveActivity check below decides whether it is usable.
            Uri content_url = Uri.parse(detailUrl);
            intent.setData(content_url);
        }
        // resolveActivity returns null when no installed activity handles the intent, for example
        // a URL scheme nothing can open; then nothing is posted, so the tap target always
        // resolves.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            // Request code 0 is shared with showNotificationMessage, and FLAG_ONE_SHOT lets the
            // PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists keeps the user's existing settings for
            // it, so IMPORTANCE_HIGH only takes effect the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "notices_id";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "notices",
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = new Notification.Builder(this, "notices_id")
                        .setSmallIcon(R.drawable.icon_48)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                notification = notificationBuilder.build();
            } else {
                // Before O there are no channels, so PRIORITY_MAX does the job the channel
                // importance does above.
                Notification.Builder notificationBuilder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.icon_48)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                notification = notificationBuilder.build();
            }
            TYPE_NORMAL.equals(type);
            // Reusing ID 0 replaces any notification this service posted earlier instead of adding
            // a second one.
            notificationManager.notify(0 /* ID of notification */, notification);
        }
    }

    private void showNotificationMessage(RemoteMessage remoteMessage) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same one-shot PendingIntent as in showDataNotification, but the target is always
        // MainActivity, whatever the message contains.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // These two values become the title and body text of the notification built below.
        String title = remoteMessage.getNotification().w();
        String text = remoteMessage.getNotification().a();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notices_id";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "notices",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(this, "notices_id")
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        }
        notificationManager.notify(0 /* ID of notification */, notification);
    }

    @Override
    public void onNewToken(String s) {
        // The token is only written to the log under this tag; nothing else in this class stores
        // it.
        Log.d("firebaseToke", s);
        super.onNewToken(s);

    }
}
