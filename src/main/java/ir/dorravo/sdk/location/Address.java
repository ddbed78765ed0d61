/*
 * Holds a postal address split into named parts, from feature name through thoroughfare and postal
 * code to country, together with coordinates. A Location carries it under the address key.
 */
package ir.dorravo.sdk.location;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("featureName")
    private String featureName;

    @SerializedName("adminArea")
    private String adminArea;

    @SerializedName("subAdminArea")
    private String subAdminArea;

    @SerializedName("locality")
    private String locality;

    @SerializedName("subLocality")
    private String subLocality;

    @SerializedName("thoroughfare")
    private String thoroughfare;

    @SerializedName("subThoroughfare")
    private String subThoroughfare;

    @SerializedName("premises")
    private String premises;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    /**
     * A primitive double, unlike Location's boxed coordinates, so an unset value is 0.0 and is
     * always written to the JSON instead of being left out.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Leaves every string null and both coordinates at 0.0; with no setters, such an instance is
     * filled only by reflection, as Gson does when reading JSON.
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
