/*
 * Describes the host application, meaning its version, package, SDK and engine details plus
 * install and acquisition fields. Every Event embeds it as appInfo. The fields are private with no
 * accessors, so in the shown code the constructor is the only way they get values.
 */
package ir.dorravo.sdk.event;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    /**
     * A Long, while firstInstallTime and lastUpdateTime are Strings, so the two kinds of time
     * reach the JSON in different forms.
     */
    @SerializedName("installBeginTime")
    private Long installBeginTime;

    @SerializedName("referralTime")
    private Long referralTime;

    @SerializedName("referrer")
    private String referrer;

    @SerializedName("acquisitionSource")
    private String acquisitionSource;

    @SerializedName("acquisitionCampaign")
    private String acquisitionCampaign;

    @SerializedName("acquisitionAdSet")
    private String acquisitionAdSet;

    @SerializedName("acquisitionAd")
    private String acquisitionAd;

    @SerializedName("versionCode")
    private Integer versionCode;

    @SerializedName("versionName")
    private String versionName;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    @SerializedName("firstInstallTime")
    private String firstInstallTime;

    @SerializedName("lastUpdateTime")
    private String lastUpdateTime;

    @SerializedName("engineVersion")
    private String engineVersion;

    @SerializedName("engineName")
    private String engineName;

    /**
     * Fills only the version, package, SDK, install-time and engine fields. installBeginTime,
     * referralTime, referrer and the four acquisition fields stay null, and Gson's default
     * settings leave them out of the JSON.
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
