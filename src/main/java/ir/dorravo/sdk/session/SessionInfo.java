package ir.dorravo.sdk.session;

import ir.dorravo.sdk.location.LocationInfo;
import p1.c_2;

/**
 * Only sessionId and firstUsage can be read back. The rest is fixed at construction.
 */
public class SessionInfo {

    @c_2("sessionId")
    private String sessionId;

    @c_2("sessionNum")
    private Integer sessionNum;

    @c_2("geoInfo")
    private LocationInfo geoInfo;

    @c_2("connectionInfo")
    private ConnectionInfo connectionInfo;

    /**
     * This is a primitive, so it is always true or false and never null, unlike sessionNum.
     */
    @c_2("firstUsage")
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
