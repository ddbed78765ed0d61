/*
 * Event for caller-defined actions: it fixes the event type to "custom" and adds a customName next
 * to the attribute and metric maps that it passes through to Event.
 */
package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class CustomEvent extends AbstractEvent {

    @SerializedName("mEventType")
    final static String customType = "custom";

    @SerializedName("customName")
    private String customName;

    /**
     * Unlike the session events, this constructor takes both maps up front and stores them by
     * reference.
     */
    public CustomEvent(String timestamp, UserInfo userInfo, AppInfo appInfo, SessionInfo sessionInfo,
                       Map<String, String> customAttributes, Map<String, Double> customMetrics, String customName) {
        super(customType, timestamp, userInfo, appInfo, sessionInfo, customAttributes, customMetrics);
        this.customName = customName;
    }
}
