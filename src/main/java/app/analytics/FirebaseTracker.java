/*
 * Forwards events from the shared analytics listener interface to Firebase Analytics. The first
 * getInstance call builds the single tracker, which registers itself with ListenerRegistry and
 * fetches the Firebase instance; later calls return that same object and ignore their Context.
 * Simple events, parameterised events and keyboard show and hide events become Firebase logEvent
 * calls, while the error, interval, user and local-analysis callbacks do nothing.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrelix.baselibrary.ListenerRegistry;
import com.lorrelix.baselibrary.utils.AnalyticsListener;

import java.util.Map;

/**
 * Analytics listener that forwards events to Firebase Analytics.
 */
public class FirebaseTracker implements AnalyticsListener {

    /**
     * Set once in the constructor and used by every logging callback.
     */
    private FirebaseAnalytics analytics;
    private static FirebaseTracker instance;

    @SuppressLint("MissingPermission")
    private FirebaseTracker(Context context) {
        ListenerRegistry.register(this);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseTracker(context);
        }
        return instance;
    }

    @Override
    public void setLocalAnalyse(boolean isOpenLocalAnalyse) {
    }

    @Override
    public void onError(Context context, Throwable exception) {
    }

    @Override
    public void onSimpleEvent(Context context, String eventID) {
        analytics.logEvent(
                eventID,
                null
        );
    }

    @Override
    public void onEvent(Context context, String eventId, String pageId, Map<String, String> eventValues) {
        Bundle bundle = new Bundle();
        // Only one source fills the bundle: a non-empty pageId is stored under itself as key,
        // otherwise the map entries are copied, otherwise the eventId is stored under itself; e.g.
        // pageId "home" gives {home=home} and drops eventValues.
        if (!TextUtils.isEmpty(pageId)) {
            bundle.putString(pageId, pageId);
        } else if (!eventValues.isEmpty()) {
            for (Map.Entry<String, String> entry : eventValues.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        } else {
            bundle.putString(eventId, eventId);
        }
        analytics.logEvent(eventId, bundle);
    }

    @Override
    public void setInterval(long second) {
    }

    @Override
    public void onKeyboardShown(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("LorrelixSoftKeyboard", "show");
        bundle.putLong("extend_session", 1);
        analytics.logEvent("sofkeyboard_new", bundle);

    }

    @Override
    public void onKeyboardHidden(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("LorrelixSoftKeyboard", "hide");
        analytics.logEvent("sofkeyboard_new", bundle);

    }

    @Override
    public void setUser(String userId, String userIp) {
    }
}
