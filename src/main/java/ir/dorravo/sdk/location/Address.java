package ir.dorravo.sdk.location;

import p1.c_2;

/**
 * Latitude and longitude are primitive doubles, unlike Location's Double fields, so here they can
 * never be null.
 */
public class Address {

    @c_2("featureName")
    private String featureName;

    @c_2("adminArea")
    private String adminArea;

    @c_2("subAdminArea")
    private String subAdminArea;

    @c_2("locality")
    private String locality;

    @c_2("subLocality")
    private String subLocality;

    @c_2("thoroughfare")
    private String thoroughfare;

    @c_2("subThoroughfare")
    private String subThoroughfare;

    @c_2("premises")
    private String premises;

    @c_2("postalCode")
    private String postalCode;

    @c_2("countryCode")
    private String countryCode;

    @c_2("countryName")
    private String countryName;

    @c_2("latitude")
    private double latitude;

    @c_2("longitude")
    private double longitude;

    /**
     * Leaves every string null and both coordinates at 0.0. That reads the same as a real point at
     * latitude 0, longitude 0.
     */
    public Address() {
    }

    public Address(String featureName, String adminArea, String subAdminArea, String locality,
                   String subLocality, String thoroughfare, String subThoroughfare, String premises,
                   String postalCode, String countryCode, String countryName,
                   double latitude, double longitude) {

        this.featureName = featureName;
        this.adminArea = adminArea;
        this.subAdminArea = subAdminArea;
        this.locality = locality;
        this.subLocality = subLocality;
        this.thoroughfare = thoroughfare;
        this.subThoroughfare = subThoroughfare;
        this.premises = premises;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
