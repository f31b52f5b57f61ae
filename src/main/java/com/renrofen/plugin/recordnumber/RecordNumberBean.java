package com.renrofen.plugin.recordnumber;

/**
 * The filing numbers from the boot guide's FILING_NUMBER entry: the ICP and broadcast licence
 * numbers, their titles, and the screens ("homeBottom", ...) each is shown on.
 */
public class RecordNumberBean {
    private String icp;
    private String icpTitle;
    private String icpLocation;
    private String broadcast;
    private String broadcastTitle;
    private String broadcastLocation;

    public String getIcp() {
        return icp;
    }

    public String getIcpTitle() {
        return icpTitle;
    }

    public String getIcpLocation() {
        return icpLocation;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public String getBroadcastTitle() {
        return broadcastTitle;
    }

    public String getBroadcastLocation() {
        return broadcastLocation;
    }
}
