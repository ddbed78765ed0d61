/*
 * Marks the start of a session with type "session_start" and carries no custom attributes or
 * metrics until they are merged in.
 */
package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import com.google.gson.annotations.SerializedName;

public class SessionStartEvent extends AbstractEvent {

    @SerializedName("mEventType")
    final public static String sessionStartType = "session_start";

    public SessionStartEvent(String timestamp, UserInfo userInfo, AppInfo appInfo, SessionInfo sessionInfo) {
        super(sessionStartType, timestamp, userInfo, appInfo, sessionInfo);
    }
}
