/*
 * Mutable holder for a voucher query result: an error code and message plus a ResponseBean that
 * keeps two lists, one of ExpiredVouchersBean and one of UnusedVouchersBean. Both element types
 * declare the same ten fields with the same names and types but share no supertype, so code that
 * handles both lists must treat them as separate types or copy values across. Every level is a
 * plain getter/setter bean without validation: unset ints read 0 and unset strings and lists read
 * null.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

import java.util.List;

public class UnusedVouchers {

    /**
     * Stays 0 unless set; nothing in this class reads it or ties it to response.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * Null until setResponse runs, so callers of getResponse() must check before reading the
     * lists.
     */
    private ResponseBean response;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Keeps the two lists apart; an entry's list, not its status field, is what separates them
     * here, and nothing checks that the two agree.
     */
    public static class ResponseBean {

        /**
         * Either list may be null when never set, or empty; getters return the stored reference,
         * so edits by a caller change this bean.
         */
        private List<ExpiredVouchersBean> expiredVouchers;
        private List<UnusedVouchersBean> unusedVouchers;

        public List<ExpiredVouchersBean> getExpiredVouchers() {
            return expiredVouchers;
        }

        public List<UnusedVouchersBean> getUnusedVouchers() {
            return unusedVouchers;
        }

        public void setExpiredVouchers(List<ExpiredVouchersBean> expiredVouchers) {
            this.expiredVouchers = expiredVouchers;
        }

        public void setUnusedVouchers(List<UnusedVouchersBean> unusedVouchers) {
            this.unusedVouchers = unusedVouchers;
        }

        /**
         * Field for field the same as UnusedVouchersBean, so any field added or renamed here has
         * no counterpart there unless added separately.
         */
        public static class ExpiredVouchersBean {

            private int faceAmt;
            private String code;
            private String descName;
            private String memo;
            private String status;
            private String statusDesc;
            private String typeDesc;
            /**
             * Separate int from faceAmt; this bean does not compare them or cap one by the other.
             */
            private int validAmt;
            /**
             * validStartTime and validEndTime are kept as strings with no parsing, so their format
             * and order are not checked; an end before the start is stored as given.
             */
            private String validEndTime;
            private String validStartTime;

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

            public String getStatus() {
                return status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public int getValidAmt() {
                return validAmt;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public String getValidStartTime() {
                return validStartTime;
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

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }

            public void setValidAmt(int validAmt) {
                this.validAmt = validAmt;
            }

            public void setValidEndTime(String validEndTime) {
                this.validEndTime = validEndTime;
            }

            public void setValidStartTime(String validStartTime) {
                this.validStartTime = validStartTime;
            }
        }

        /**
         * Structurally identical to ExpiredVouchersBean; only its place in ResponseBean's
         * unusedVouchers list sets it apart.
         */
        public static class UnusedVouchersBean {

            /**
             * faceAmt and validAmt are plain ints defaulting to 0; negative or overflowing values
             * are stored unchanged.
             */
            private int faceAmt;
            private String code;
            private String descName;
            private String memo;
            private String status;
            private String statusDesc;
            /**
             * typeDesc and descName are two independent strings; neither is derived from the other
             * here.
             */
            private String typeDesc;
            private int validAmt;
            private String validEndTime;
            private String validStartTime;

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

            public String getStatus() {
                return status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public int getValidAmt() {
                return validAmt;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public String getValidStartTime() {
                return validStartTime;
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

            /**
             * status and statusDesc are set independently; setting one leaves the other unchanged.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }

            public void setValidAmt(int validAmt) {
                this.validAmt = validAmt;
            }

            public void setValidEndTime(String validEndTime) {
                this.validEndTime = validEndTime;
            }

            /**
             * Stores the string as given, null included, with no format check.
             */
            public void setValidStartTime(String validStartTime) {
                this.validStartTime = validStartTime;
            }
        }
    }
}
