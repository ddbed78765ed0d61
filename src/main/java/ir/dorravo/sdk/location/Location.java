package ir.dorravo.sdk.location;

import p1.c_2;

/**
 * Has only the default constructor and is filled through setters. Every reading starts null, so an
 * unset value stays absent rather than showing as zero.
 */
public class Location {

    @c_2("provider")
    private String provider;

    @c_2("address")
    private Address address;

    @c_2("recordTime")
    private Long recordTime = null;

    @c_2("elapsedRealtimeNanos")
    private Long elapsedRealtimeNanos = null;

    @c_2("latitude")
    private Double latitude = null;

    @c_2("longitude")
    private Double longitude = null;

    @c_2("altitude")
    private Double altitude = null;

    @c_2("speed")
    private Float speed = null;

    @c_2("bearing")
    private Float bearing = null;

    @c_2("accuracy")
    private Float accuracy = null;

    /**
     * Each setter accepts null, which clears a value set earlier.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public void setElapsedRealtimeNanos(Long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
