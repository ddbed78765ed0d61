package ir.dorravo.sdk.location;

import p1.c_2;

/**
 * Wraps a single Location, which may be null and can be replaced through setLocation.
 */
public class LocationInfo {

    @c_2("locationAndroid")
    private Location location;

    public LocationInfo(Location location) {
        this.location = location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
