/*
 * Data holder for a user's rights, each Right describing one product entitlement with its expiry
 * flag and expiry time as plain values.
 */
package com.renrofen.libs.uc;

import java.util.List;

public class NewTvMemInfo {

    public List<Right> rights;


    /**
     * Non-static inner class, so every Right belongs to an enclosing NewTvMemInfo and, outside it,
     * is created with outer.new Right().
     */
    public class Right {

        private String appKey;
        private boolean expireFlag;
        /**
         * Kept as a string; nothing here parses it or checks it against expireFlag.
         */
        private String expireTime;
        private String id;
        private String prdAlias;
        private String productId;
        private String productName;
        private String userId;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public boolean isExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(boolean expireFlag) {
            this.expireFlag = expireFlag;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrdAlias() {
            return prdAlias;
        }

        public void setPrdAlias(String prdAlias) {
            this.prdAlias = prdAlias;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
