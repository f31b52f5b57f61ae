/*
 * Mutable holder for a ticket-details result: an error code and message beside a nested
 * ResponseBean with counts, a movie expiry string and a list of coupon entries. Each level is a
 * plain getter/setter bean with no checks, so unset ints read 0 and unset strings and lists read
 * null. Readers should check getResponse() and getCoupons() for null before walking down into
 * them.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

import java.util.List;

public class TicketDetails {

    /**
     * Defaults to 0 when never set; this class gives no code value any special meaning.
     */
    private int errorCode;
    private String errorMessage;
    private TicketDetails.ResponseBean response;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public TicketDetails.ResponseBean getResponse() {
        return response;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponse(TicketDetails.ResponseBean response) {
        this.response = response;
    }

    /**
     * count, sum and total are stored side by side; nothing here computes one from the others or
     * from coupons, so keeping them consistent is left to whoever calls the setters.
     */
    public static class ResponseBean {

        private int count;
        private String movieExpTime;
        private int sum;
        private int total;
        private List<CouponsBean> coupons;

        public int getCount() {
            return count;
        }

        public String getMovieExpTime() {
            return movieExpTime;
        }

        public int getSum() {
            return sum;
        }

        public int getTotal() {
            return total;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMovieExpTime(String movieExpTime) {
            this.movieExpTime = movieExpTime;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setCoupons(List<CouponsBean> coupons) {
            this.coupons = coupons;
        }

        /**
         * One coupon entry; its own count is separate from ResponseBean.count and is not summed
         * into it here.
         */
        public static class CouponsBean {

            private int count;
            private String endTime;
            private String ticketType;

            public int getCount() {
                return count;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getTicketType() {
                return ticketType;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setTicketType(String ticketType) {
                this.ticketType = ticketType;
            }
        }
    }
}
