package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import java.util.Map;
import p1.c_2;

/**
 * Base of every event. Each field holds exactly what the constructor or a setter was given.
 */
public class Event {

    @c_2("eventType")
    private String eventType;

    @c_2("timestamp")
    private String timestamp;

    @c_2("userInfo")
    private UserInfo userInfo;

    @c_2("appInfo")
    private AppInfo appInfo;

    @c_2("sessionInfo")
    private SessionInfo sessionInfo;

    @c_2("customAttributes")
    private Map<String, String> customAttributes;

    @c_2("customMetrics")
    private Map<String, Double> customMetrics;

    /**
     * The maps are stored as passed, not copied, and may be null. AbstractEvent's short
     * constructor passes null for both.
     */
    public Event(String eventType, String timestamp, UserInfo userInfo, AppInfo appInfo, SessionInfo sessionInfo,
                 Map<String, String> customAttributes, Map<String, Double> customMetrics) {
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.userInfo = userInfo;
        this.appInfo = appInfo;
        this.sessionInfo = sessionInfo;
        this.customAttributes = customAttributes;
        this.customMetrics = customMetrics;
    }

    /**
     * Returns the stored map itself, so changes made through it also change this event.
     */
    public Map<String, String> getCustomAttributes() {
        return this.customAttributes;
    }

    public Map<String, Double> getCustomMetrics() {
        return this.customMetrics;
    }

    public String getEventType() {
        return this.eventType;
    }

    public SessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setCustomMetrics(Map<String, Double> customMetrics) {
        this.customMetrics = customMetrics;
    }

    public void setCustomAttributes(Map<String, String> customAttributes) {
        this.customAttributes = customAttributes;
    }
}
