/*
 * Carries SIM and carrier details as a Gson-serialized value nested under UserInfo's simInfo key;
 * the constructor sets all four fields once, and any of them may be null.
 */
package ir.dorravo.sdk.device;

import com.google.gson.annotations.SerializedName;

public class SimInfo {

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("subscriberId")
    private String subscriberId;

    @SerializedName("activeSubscriptionInfoMax")
    private Integer activeSubscriptionInfoMax;

    @SerializedName("carrier")
    private String carrier;

    public SimInfo(String imsi, String subscriberId, Integer activeSubscriptionInfoMax,
                   String carrier) {
        this.imsi = imsi;
        this.subscriberId = subscriberId;
        this.activeSubscriptionInfoMax = activeSubscriptionInfoMax;
        this.carrier = carrier;
    }
}
