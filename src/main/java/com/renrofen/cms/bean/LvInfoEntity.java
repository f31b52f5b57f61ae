/*
 * Holds one look-back entry as parsed: programme name, tpCode, and start and end times kept as
 * unparsed strings, read through getters only.
 */
package com.renrofen.cms.bean;

/**
 * One past programme of a live channel (look-back).
 */
public class LvInfoEntity {
    private String programName;
    private String tpCode;
    private String startTime;
    private String endTime;

    public String getProgramName() {
        return programName;
    }

    public String getTpCode() {
        return tpCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
