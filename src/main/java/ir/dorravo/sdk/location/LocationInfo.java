/*
 * Wraps a Location so that it serializes under the key locationAndroid; the setter can replace it
 * after construction.
 */
package ir.dorravo.sdk.location;

import com.google.gson.annotations.SerializedName;

public class LocationInfo {

    @SerializedName("locationAndroid")
    private Location location;

    public LocationInfo(Location location) {
        this.location = location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
