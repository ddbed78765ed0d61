/*
 * Base payload for every tracked event. It pairs an event type and a timestamp with user, app and
 * session context and with two open-ended maps, one of string attributes and one of numeric
 * metrics. Gson writes each field under its @SerializedName key.
 */
package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("eventType")
    private String eventType;

    /**
     * The timestamp is kept as a caller-supplied String and is neither parsed nor checked here, so
     * its format is whatever the caller passes.
     */
    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("userInfo")
    private UserInfo userInfo;

    @SerializedName("appInfo")
    private AppInfo appInfo;

    @SerializedName("sessionInfo")
    private SessionInfo sessionInfo;

    @SerializedName("customAttributes")
    private Map<String, String> customAttributes;

    @SerializedName("customMetrics")
    private Map<String, Double> customMetrics;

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
     * Returns the stored map itself, so changes made through it alter this event; it is null when
     * an event was built with the constructor that takes no maps and nothing has been merged yet.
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

    /**
     * Session context can be swapped after construction, so an event built before its session is
     * known can be attached to one later.
     */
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
