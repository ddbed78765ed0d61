package ir.dorravo.sdk.device;

import p1.c_2;

/**
 * SIM details, all four set once by the constructor. imsi and subscriberId are adjacent Strings,
 * so their order matters.
 */
public class SimInfo {

    @c_2("imsi")
    private String imsi;

    @c_2("subscriberId")
    private String subscriberId;

    @c_2("activeSubscriptionInfoMax")
    private Integer activeSubscriptionInfoMax;

    @c_2("carrier")
    private String carrier;

    public SimInfo(String imsi, String subscriberId, Integer activeSubscriptionInfoMax,
                   String carrier) {
        this.imsi = imsi;
        this.subscriberId = subscriberId;
        this.activeSubscriptionInfoMax = activeSubscriptionInfoMax;
        this.carrier = carrier;
    }
}
