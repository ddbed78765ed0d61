/*
 * Identifies a session by id and running number and carries its location and connection context;
 * Event holds it and reads or replaces it through getSessionInfo and setSessionInfo.
 */
package ir.dorravo.sdk.session;

import ir.dorravo.sdk.location.LocationInfo;
import com.google.gson.annotations.SerializedName;

public class SessionInfo {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("sessionNum")
    private Integer sessionNum;

    @SerializedName("geoInfo")
    private LocationInfo geoInfo;

    @SerializedName("connectionInfo")
    private ConnectionInfo connectionInfo;

    /**
     * A primitive boolean, so it is written to the JSON every time, whether it is true or false.
     */
    @SerializedName("firstUsage")
    private boolean firstUsage;

    public SessionInfo(String sessionId, Integer sessionNum, LocationInfo geoInfo,
                       ConnectionInfo connectionInfo, boolean firstUsage) {
        this.sessionId = sessionId;
        this.sessionNum = sessionNum;
        this.geoInfo = geoInfo;
        this.connectionInfo = connectionInfo;
        this.firstUsage = firstUsage;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean getFirstUsage() {
        return this.firstUsage;
    }
}
