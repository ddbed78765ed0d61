/*
 * Collects a single position fix piece by piece: it is built through the implicit no-argument
 * constructor, filled through setters and wrapped by LocationInfo. Every numeric field is a boxed
 * type that starts as null, so under Gson's default settings a reading that was never set is left
 * out of the JSON instead of showing up as zero.
 */
package ir.dorravo.sdk.location;

import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("provider")
    private String provider;

    @SerializedName("address")
    private Address address;

    /**
     * recordTime and elapsedRealtimeNanos are separate Long readings, and nothing here converts
     * one into the other or checks them against each other.
     */
    @SerializedName("recordTime")
    private Long recordTime = null;

    @SerializedName("elapsedRealtimeNanos")
    private Long elapsedRealtimeNanos = null;

    @SerializedName("latitude")
    private Double latitude = null;

    @SerializedName("longitude")
    private Double longitude = null;

    @SerializedName("altitude")
    private Double altitude = null;

    @SerializedName("speed")
    private Float speed = null;

    @SerializedName("bearing")
    private Float bearing = null;

    @SerializedName("accuracy")
    private Float accuracy = null;

    /**
     * The attached Address keeps its own latitude and longitude, which are not kept in step with
     * the fields of this class.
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
