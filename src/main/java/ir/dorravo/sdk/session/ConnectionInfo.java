/*
 * Records network details for a session, namely connection and network type, network generation,
 * Wi-Fi router id, data availability and cell identifiers, as a Gson-serialized value held by
 * SessionInfo. The constructor sets every field once, and nothing in the shown code changes them
 * afterwards.
 */
package ir.dorravo.sdk.session;

import com.google.gson.annotations.SerializedName;

public class ConnectionInfo {

    @SerializedName("connectionType")
    private String connectionType;

    @SerializedName("wifiRouterBSSId")
    private String wifiRouterBSSId;

    @SerializedName("networkType")
    private String networkType;

    @SerializedName("networkGeneration")
    private String networkGeneration;

    @SerializedName("dataAvailability")
    private Boolean dataAvailability;

    @SerializedName("gmsCid")
    private Integer gmsCid;

    @SerializedName("gmsLac")
    private Integer gmsLac;

    @SerializedName("mcc")
    private Integer mcc;

    @SerializedName("mnc")
    private Integer mnc;

    /**
     * Arguments are assigned by position, and the four Integer cell values sit next to each other,
     * so passing them in the wrong order compiles and serializes without complaint; any argument
     * may be null.
     */
    public ConnectionInfo(String connectionType, String wifiRouterBSSId, String networkType,
                          String networkGeneration, Boolean dataAvailability, Integer gmsCid,
                          Integer gmsLac, Integer mcc, Integer mnc) {
        this.connectionType = connectionType;
        this.wifiRouterBSSId = wifiRouterBSSId;
        this.networkType = networkType;
        this.networkGeneration = networkGeneration;
        this.dataAvailability = dataAvailability;
        this.gmsCid = gmsCid;
        this.gmsLac = gmsLac;
        this.mcc = mcc;
        this.mnc = mnc;
    }
}
