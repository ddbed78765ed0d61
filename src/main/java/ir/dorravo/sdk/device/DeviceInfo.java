package ir.dorravo.sdk.device;

import p1.c_2;

/**
 * Device, OS and screen details for a user. Every field is set once by the constructor, and this
 * class has no setters or getters. Boxed types let any missing value be null.
 */
public class DeviceInfo {

    @c_2("os")
    private String os;

    @c_2("osVersion")
    private Integer osVersion;

    @c_2("osVersionName")
    private String osVersionName;

    @c_2("deviceLanguage")
    private String deviceLanguage;

    @c_2("imei")
    private String imei;

    @c_2("androidId")
    private String androidId;

    @c_2("androidAdvertisingId")
    private String androidAdvertisingId;

    /**
     * This is a Boolean, while amazonFireLimitAdTracking below is an Integer, so keep the two
     * types apart when passing values.
     */
    @c_2("limitAdTrackingEnabled")
    private Boolean limitAdTrackingEnabled;

    @c_2("faceBookAttributionId")
    private String faceBookAttributionId;

    @c_2("amazonFireAdvertisingId")
    private String amazonFireAdvertisingId;

    @c_2("amazonFireLimitAdTracking")
    private Integer amazonFireLimitAdTracking;

    @c_2("deviceModel")
    private String deviceModel;

    @c_2("deviceBrand")
    private String deviceBrand;

    @c_2("deviceBoard")
    private String deviceBoard;

    @c_2("deviceProduct")
    private String deviceProduct;

    @c_2("deviceDesignName")
    private String deviceDesignName;

    @c_2("deviceDisplayName")
    private String deviceDisplayName;

    @c_2("deviceManufacturer")
    private String deviceManufacturer;

    @c_2("bootloaderVersion")
    private String bootloaderVersion;

    @c_2("cpuAbi")
    private String cpuAbi;

    @c_2("macAddress")
    private String macAddress;

    @c_2("screenLayoutSize")
    private Integer screenLayoutSize;

    @c_2("screenWidth")
    private Integer screenWidth;

    @c_2("screenHeight")
    private Integer screenHeight;

    @c_2("screenDensity")
    private Integer screenDensity;

    @c_2("screenOrientation")
    private Integer screenOrientation;

    @c_2("screenFormat")
    private String screenFormat;

    @c_2("jailbroken")
    private Boolean jailbroken;

    /**
     * The 28 parameters must follow the field order exactly. Many neighbours share a type, such as
     * screenWidth, screenHeight, screenDensity and screenOrientation, or the run of Strings from
     * deviceModel to macAddress. A swapped argument therefore compiles and is stored under the
     * wrong name.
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
