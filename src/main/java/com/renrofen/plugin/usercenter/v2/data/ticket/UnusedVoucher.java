/*
 * Flat value object for a single voucher, built in one step through its constructor and then
 * readable and writable field by field.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

public class UnusedVoucher {

    /**
     * Parameter order (faceAmt, memo, code, statusDescValidEndTime, descName) differs from field
     * order; because this constructor is declared, no implicit no-argument one exists, so every
     * instance starts from these five values.
     */
    public UnusedVoucher(int faceAmt, String memo, String code, String statusDescValidEndTime, String descName) {
        this.statusDescValidEndTime = statusDescValidEndTime;
        this.faceAmt = faceAmt;
        this.memo = memo;
        this.code = code;
        this.descName = descName;
    }

    private int faceAmt;
    private String memo;
    /**
     * Held as one string; this class does not split or parse it.
     */
    private String statusDescValidEndTime;
    private String code;
    private String descName;

    public String getCode() {
        return code;
    }

    public String getDescName() {
        return descName;
    }

    public int getFaceAmt() {
        return faceAmt;
    }

    public String getMemo() {
        return memo;
    }

    public String getStatusDescValidEndTime() {
        return statusDescValidEndTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public void setFaceAmt(int faceAmt) {
        this.faceAmt = faceAmt;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStatusDescValidEndTime(String statusDescValidEndTime) {
        this.statusDescValidEndTime = statusDescValidEndTime;
    }
}
