/*
 * Bundles a user id with the device and SIM snapshots that every Event embeds as userInfo;
 * references are stored as given, so either part may be null.
 */
package ir.dorravo.sdk.device;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("userId")
    private String userId;

    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo;

    @SerializedName("simInfo")
    private SimInfo simInfo;

    public UserInfo(String userId, DeviceInfo deviceInfo, SimInfo simInfo) {
        this.userId = userId;
        this.deviceInfo = deviceInfo;
        this.simInfo = simInfo;
    }

}
