/*
 * Feeds RemoteMessages straight into LorrelixFirebaseMessagingService under Robolectric and reads
 * back what NotificationManager recorded. Data messages with a known action and a notification
 * payload each post a notification. An unknown action, or open_url with no link, posts none. The
 * last test clears PushTokenManager's static instance, starts StandInServer, calls onNewToken and
 * polls preferences until PUSH_INFO holds a value.
 */
package com.lorrelix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lorrelix.StandInServer;
import com.lorrelix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A push data message becomes a notification that opens its screen; an unknown action shows
 * nothing; a refreshed token is registered with the push server (the stand-in server here).
 */
@RunWith(RobolectricTestRunner.class)
public class LorrelixFirebaseMessagingServiceTest {

    private static List<Notification> receive(RemoteMessage message) {
        // A new service instance on each call; the returned list holds every notification this
        // test's application has posted.
        LorrelixFirebaseMessagingService service = Robolectric.setupService(LorrelixFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void openAppDataMessagePostsANotificationOpeningTheSkinTab() {
        List<Notification> posted = receive(new RemoteMessage.Builder("lorrelix@fcm.googleapis.com")
                .addData("type", "normal").addData("action", "open_app")
                .addData("title", "New skins").addData("content", "Ten new skins are in").build());

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New skins", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ten new skins are in", shadowOf(notification).getContentText().toString());
        // The saved intent of the notification's PendingIntent shows which screen a tap would
        // open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The default of -1 tells an absent tab extra apart from tab 0.
        assertEquals(0, opens.getIntExtra("tab", -1));
    }

    @Test
    public void notificationPayloadPostsItsTitleAndBody() {
        Bundle payload = new Bundle();
        // Keys starting with gcm.n. make up the notification part of the message, which
        // RemoteMessage reads the title and body from.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Hello");
        payload.putString("gcm.n.body", "A new version is out");
        List<Notification> posted = receive(new RemoteMessage(payload));

        assertEquals(1, posted.size());
        assertEquals("Hello", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("A new version is out", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void unknownActionPostsNothing() {
        List<Notification> posted = receive(new RemoteMessage.Builder("lorrelix@fcm.googleapis.com")
                .addData("action", "somethingElse").addData("title", "Hidden").build());

        // The title alone is not enough; an unknown action posts nothing.
        assertTrue(posted.isEmpty());
    }

    @Test
    public void openUrlDataMessageWithoutALinkPostsNothing() {
        List<Notification> posted = receive(new RemoteMessage.Builder("lorrelix@fcm.googleapis.com")
                .addData("type", "normal").addData("action", "open_url").addData("title", "Sale").build());

        // open_url with no link field posts nothing, although type and title are present.
        assertTrue(posted.isEmpty());
    }

    @Test
    public void refreshedTokenIsRegisteredWithThePushServer() throws Exception {
        // The server runs for this test only and is stopped in the finally block, even when an
        // assertion fails.
        HttpServer server = StandInServer.start();
        try {
            // The token manager keeps the first Application it saw; this test's one must be used.
            Field instance = PushTokenManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Context app = RuntimeEnvironment.getApplication();

            Robolectric.setupService(LorrelixFirebaseMessagingService.class).onNewToken("token-1");
            // Polls up to 200 × 25 ms, about five seconds, running main-looper work each round,
            // until PUSH_INFO is no longer empty.
            for (int i = 0; i < 200 && PreferenceUtils.getString(app, "PUSH_INFO", "").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            // The stored value begins with the token given to onNewToken.
            assertEquals("token-12.1.6", PreferenceUtils.getString(app, "PUSH_INFO", ""));
        } finally {
            StandInServer.stop(server);
        }
    }
}
