package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.baselibrary.ListenerRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one analytics event (a name and string parameters) and hands it to every registered
 * {@link AnalyticsListener}. The callers name the steps in several styles: setEvent, event,
 * eventName or setCategory set the name; addParam, param, addArgument, put, add or putParam add
 * a parameter; send or report dispatch.
 */
public class EventTracker {

    private final Context context;
    private String eventName;
    private final Map<String, String> params = new LinkedHashMap<>();

    public EventTracker(Context context) {
        this.context = context;
    }

    public EventTracker setEvent(String name) {
        this.eventName = name;
        return this;
    }

    public EventTracker event(String name) {
        return setEvent(name);
    }

    public EventTracker eventName(String name) {
        return setEvent(name);
    }

    public EventTracker setCategory(String name) {
        return setEvent(name);
    }

    public EventTracker addParam(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public EventTracker param(String key, Object value) {
        return addParam(key, value);
    }

    public EventTracker addArgument(String key, Object value) {
        return addParam(key, value);
    }

    public EventTracker put(String key, Object value) {
        return addParam(key, value);
    }

    public EventTracker add(String key, Object value) {
        return addParam(key, value);
    }

    public EventTracker putParam(String key, Object value) {
        return addParam(key, value);
    }

    /**
     * Dispatches the event: without parameters as a simple event, else with its parameters.
     * An event without a name is dropped.
     */
    public void send() {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        for (AnalyticsListener listener : ListenerRegistry.getListeners()) {
            if (params.isEmpty()) {
                listener.onSimpleEvent(context, eventName);
            } else {
                listener.onEvent(context, eventName, null, new LinkedHashMap<>(params));
            }
        }
    }

    public void report() {
        send();
    }

    /**
     * Sends the event with one label instead of parameters.
     */
    public void sendEvent(String name, String label) {
        for (AnalyticsListener listener : ListenerRegistry.getListeners()) {
            listener.onEvent(context, name, label, new LinkedHashMap<>());
        }
    }

    /** Sets how often (in ms) every listener sends its gathered events; listeners take seconds. */
    public void setInterval(long interval) {
        for (AnalyticsListener listener : ListenerRegistry.getListeners()) {
            listener.setInterval(interval / 1000);
        }
    }

    public void trackShow(Context context) {
        for (AnalyticsListener listener : ListenerRegistry.getListeners()) {
            listener.onKeyboardShown(context);
        }
    }

    public void trackHide(Context context) {
        for (AnalyticsListener listener : ListenerRegistry.getListeners()) {
            listener.onKeyboardHidden(context);
        }
    }
}
