package ir.dorravo.sdk.device;

import p1.c_2;

/**
 * Ties a userId to its device and SIM details. Any of the three may be null, and all are fixed
 * after construction.
 */
public class UserInfo {

    @c_2("userId")
    private String userId;

    @c_2("deviceInfo")
    private DeviceInfo deviceInfo;

    @c_2("simInfo")
    private SimInfo simInfo;

    public UserInfo(String userId, DeviceInfo deviceInfo, SimInfo simInfo) {
        this.userId = userId;
        this.deviceInfo = deviceInfo;
        this.simInfo = simInfo;
    }

}
