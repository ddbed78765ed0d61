/*
 * Holds a snapshot of the device's operating system, identifiers, advertising settings, hardware
 * descriptors and screen metrics for Gson to serialize, and UserInfo nests it under the deviceInfo
 * key. Each @SerializedName fixes the JSON key, so renaming a Java field leaves the wire format
 * unchanged, while editing an annotation string changes what consumers receive. The shown code
 * sets the fields only through the constructor and offers no getters or setters, so apart from
 * reflection, such as Gson's own deserialization, an instance stays as built.
 */
package ir.dorravo.sdk.device;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("os")
    private String os;

    /**
     * osVersion is numeric and osVersionName is free text, so both travel side by side and nothing
     * here keeps them consistent.
     */
    @SerializedName("osVersion")
    private Integer osVersion;

    @SerializedName("osVersionName")
    private String osVersionName;

    @SerializedName("deviceLanguage")
    private String deviceLanguage;

    @SerializedName("imei")
    private String imei;

    @SerializedName("androidId")
    private String androidId;

    @SerializedName("androidAdvertisingId")
    private String androidAdvertisingId;

    /**
     * limitAdTrackingEnabled is a Boolean, so the JSON carries true or false; null leaves the
     * value unknown rather than false.
     */
    @SerializedName("limitAdTrackingEnabled")
    private Boolean limitAdTrackingEnabled;

    @SerializedName("faceBookAttributionId")
    private String faceBookAttributionId;

    @SerializedName("amazonFireAdvertisingId")
    private String amazonFireAdvertisingId;

    /**
     * Unlike limitAdTrackingEnabled, this flag is an Integer, so the JSON carries a number rather
     * than a boolean; keep the type if the receiving side expects that.
     */
    @SerializedName("amazonFireLimitAdTracking")
    private Integer amazonFireLimitAdTracking;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceBrand")
    private String deviceBrand;

    @SerializedName("deviceBoard")
    private String deviceBoard;

    @SerializedName("deviceProduct")
    private String deviceProduct;

    @SerializedName("deviceDesignName")
    private String deviceDesignName;

    @SerializedName("deviceDisplayName")
    private String deviceDisplayName;

    @SerializedName("deviceManufacturer")
    private String deviceManufacturer;

    @SerializedName("bootloaderVersion")
    private String bootloaderVersion;

    @SerializedName("cpuAbi")
    private String cpuAbi;

    @SerializedName("macAddress")
    private String macAddress;

    /**
     * The screen values are boxed Integers, so null stays distinct from zero and can mark a
     * reading that was not taken.
     */
    @SerializedName("screenLayoutSize")
    private Integer screenLayoutSize;

    @SerializedName("screenWidth")
    private Integer screenWidth;

    @SerializedName("screenHeight")
    private Integer screenHeight;

    @SerializedName("screenDensity")
    private Integer screenDensity;

    @SerializedName("screenOrientation")
    private Integer screenOrientation;

    @SerializedName("screenFormat")
    private String screenFormat;

    @SerializedName("jailbroken")
    private Boolean jailbroken;

    /**
     * All 28 values are assigned by position, and most of them are Strings, so swapping two
     * arguments compiles and serializes silently; pass null for anything unavailable, and Gson's
     * default settings leave null fields out of the JSON.
     */
    public DeviceInfo(String os, Integer osVersion, String osVersionName, String deviceLanguage,
                      String imei, String androidId, String androidAdvertisingId,
                      Boolean limitAdTrackingEnabled, String faceBookAttributionId,
                      String amazonFireAdvertisingId, Integer amazonFireLimitAdTracking,
                      String deviceModel, String deviceBrand, String deviceBoard,
                      String deviceProduct, String deviceDesignName, String deviceDisplayName,
                      String deviceManufacturer, String bootloaderVersion, String cpuAbi,
                      String macAddress, Integer screenLayoutSize, Integer screenWidth,
                      Integer screenHeight, Integer screenDensity, Integer screenOrientation,
                      String screenFormat, Boolean jailbroken) {
        this.os = os;
        this.osVersion = osVersion;
        this.osVersionName = osVersionName;
        this.deviceLanguage = deviceLanguage;
        this.imei = imei;
        this.androidId = androidId;
        this.androidAdvertisingId = androidAdvertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.faceBookAttributionId = faceBookAttributionId;
        this.amazonFireAdvertisingId = amazonFireAdvertisingId;
        this.amazonFireLimitAdTracking = amazonFireLimitAdTracking;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceBoard = deviceBoard;
        this.deviceProduct = deviceProduct;
        this.deviceDesignName = deviceDesignName;
        this.deviceDisplayName = deviceDisplayName;
        this.deviceManufacturer = deviceManufacturer;
        this.bootloaderVersion = bootloaderVersion;
        this.cpuAbi = cpuAbi;
        this.macAddress = macAddress;
        this.screenLayoutSize = screenLayoutSize;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenDensity = screenDensity;
        this.screenOrientation = screenOrientation;
        this.screenFormat = screenFormat;
        this.jailbroken = jailbroken;
    }

}
