/*
 * Holds a list of rights entries, each pairing a media id and a user id with an expiry time string
 * and an expire flag.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

import java.util.List;

public class PointEndTimeBean {

    /**
     * Null until setRights runs; the getter hands back this same list, so callers that edit it
     * change the bean.
     */
    private List<RightsBean> rights;

    public List<RightsBean> getRights() {
        return rights;
    }

    public void setRights(List<RightsBean> rights) {
        this.rights = rights;
    }

    public static class RightsBean {

        private String expireTime;
        private String mediaId;
        private long userId;
        /**
         * Set independently of expireTime; nothing here derives one from the other, so the two can
         * disagree.
         */
        private boolean expireFlag;

        public String getExpireTime() {
            return expireTime;
        }

        public String getMediaId() {
            return mediaId;
        }

        public long getUserId() {
            return userId;
        }

        public boolean isExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(boolean expireFlag) {
            this.expireFlag = expireFlag;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
