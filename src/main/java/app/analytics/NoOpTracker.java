/*
 * Satisfies the analytics listener interface while discarding every callback. The first
 * getInstance call builds the one instance, and its constructor registers it with
 * ListenerRegistry, so it receives events like any other listener. The Context passed in is
 * unused, and later calls return the same object.
 */
package app.analytics;

import android.content.Context;

import com.lorrelix.baselibrary.ListenerRegistry;
import com.lorrelix.baselibrary.utils.AnalyticsListener;

import java.util.Map;

/**
 * Analytics listener that ignores every event.
 */
public class NoOpTracker implements AnalyticsListener {

    private static NoOpTracker instance;

    /**
     * Registration is tied to creation, so it happens once per process.
     */
    private NoOpTracker(Context context) {
        ListenerRegistry.register(this);
    }

    public static NoOpTracker getInstance(Context context) {
        if (instance == null) {
            instance = new NoOpTracker(context);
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
    }

    @Override
    public void onEvent(Context context, String eventId, String pageId, Map<String, String> eventValues) {
    }

    @Override
    public void setInterval(long second) {
    }

    @Override
    public void onKeyboardShown(Context context) {
    }

    @Override
    public void onKeyboardHidden(Context context) {
    }

    @Override
    public void setUser(String userId, String userIp) {
    }
}
