package ir.dorravo.sdk.event;

import p1.c_2;

/**
 * Holds app and install details for an event. The constructor fills versionCode through
 * engineName, and this class has no setters, so every value is fixed once the object is built.
 */
public class AppInfo {

    @c_2("installBeginTime")
    private Long installBeginTime;

    @c_2("referralTime")
    private Long referralTime;

    @c_2("referrer")
    private String referrer;

    @c_2("acquisitionSource")
    private String acquisitionSource;

    @c_2("acquisitionCampaign")
    private String acquisitionCampaign;

    @c_2("acquisitionAdSet")
    private String acquisitionAdSet;

    @c_2("acquisitionAd")
    private String acquisitionAd;

    @c_2("versionCode")
    private Integer versionCode;

    @c_2("versionName")
    private String versionName;

    @c_2("packageName")
    private String packageName;

    @c_2("sdkVersion")
    private String sdkVersion;

    @c_2("firstInstallTime")
    private String firstInstallTime;

    @c_2("lastUpdateTime")
    private String lastUpdateTime;

    @c_2("engineVersion")
    private String engineVersion;

    @c_2("engineName")
    private String engineName;

    /**
     * firstInstallTime and lastUpdateTime are Strings here, not Long like installBeginTime, so
     * callers must format them before passing.
     */
    public AppInfo(Integer versionCode, String versionName, String packageName, String sdkVersion,
                   String firstInstallTime, String lastUpdateTime, String engineVersion, String engineName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.engineVersion = engineVersion;
        this.engineName = engineName;
    }
}
