package com.lorrelix.baselibrary.utils;

import android.content.Context;

import java.util.Map;

/**
 * An analytics sink: receives the events sent through {@link EventTracker} once registered in
 * {@link com.lorrelix.baselibrary.ListenerRegistry}.
 */
public interface AnalyticsListener {

    void setLocalAnalyse(boolean isOpenLocalAnalyse);

    void onError(Context context, Throwable exception);

    void onSimpleEvent(Context context, String eventID);

    void onEvent(Context context, String eventId, String pageId, Map<String, String> eventValues);

    void setInterval(long second);

    void onKeyboardShown(Context context);

    void onKeyboardHidden(Context context);

    void setUser(String userId, String userIp);
}
