/*
 * Marks the end of a session with type "session_stop", adding a list of screen-flow strings and
 * two Long values, length and interval, to the shared event context.
 */
package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class SessionStopEvent extends AbstractEvent {

    @SerializedName("mEventType")
    final static public String sessionStopType = "session_stop";

    @SerializedName("screenFlows")
    private List<String> screenFlows;

    @SerializedName("length")
    private Long length;

    @SerializedName("interval")
    private Long interval;

    /**
     * The list is stored by reference, so later changes the caller makes to it show up when the
     * event is serialized.
     */
    public SessionStopEvent(String timestamp, UserInfo userInfo, AppInfo appInfo, SessionInfo sessionInfo,
                            List<String> screenFlows, Long length, Long interval) {
        super(sessionStopType, timestamp, userInfo, appInfo, sessionInfo);
        this.screenFlows = screenFlows;
        this.length = length;
        this.interval = interval;
    }
}
