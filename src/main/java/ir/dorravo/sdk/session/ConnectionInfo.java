package ir.dorravo.sdk.session;

import p1.c_2;

/**
 * All fields are boxed, so a value that could not be read can be null. There are no setters, so
 * values are fixed once the object is built.
 */
public class ConnectionInfo {

    @c_2("connectionType")
    private String connectionType;

    @c_2("wifiRouterBSSId")
    private String wifiRouterBSSId;

    @c_2("networkType")
    private String networkType;

    @c_2("networkGeneration")
    private String networkGeneration;

    @c_2("dataAvailability")
    private Boolean dataAvailability;

    @c_2("gmsCid")
    private Integer gmsCid;

    @c_2("gmsLac")
    private Integer gmsLac;

    @c_2("mcc")
    private Integer mcc;

    @c_2("mnc")
    private Integer mnc;

    /**
     * gmsCid, gmsLac, mcc and mnc are adjacent Integers, so passing them in the wrong order still
     * compiles.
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
