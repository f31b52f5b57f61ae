/*
 * Holds the parsed answer of a paid live channel's permission check: a top-level error code and
 * message, and a nested Response with stream urls, free seconds, definition, VIP and product ids,
 * a view id and the paid state. No field has a setter and nothing here assigns one, so each keeps
 * whatever the object was filled with. A field absent from the answer stays null, or false for the
 * two boolean flags; nothing here checks or converts any value.
 */
package com.renrofen.plugin.player.player.model;

import com.renrofen.cms.bean.LiveUrls;

import java.util.List;

/**
 * The PERMISSTION_CHECK host's answer for a paid live channel: error code "0" and what the user may
 * watch (urls, free seconds, definition, pay state).
 */
public class PayLivePermissionCheckBean {
    private String errorCode;
    private String errorMessage;
    /**
     * Null when the answer carries no response object, so a reader must check it before calling
     * the Response getters.
     */
    private Response response;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private List<LiveUrls> liveUrls;
        /**
         * Kept as text, so a reader has to parse it and deal with an empty or non-numeric value
         * itself.
         */
        private String freeDuration;
        private String definition;
        private String vipFlag;
        private String liveContentId;
        private String liveContentTitle;
        private String vipProductId;
        private String defVipFlag;
        private String defPrdId;
        private String viewId;
        /**
         * False both for a channel not paid for and for an answer that left the field out; the two
         * cases cannot be told apart here.
         */
        private boolean paidState;
        /**
         * Like paidState, false when the field is missing.
         */
        private boolean viewVipFlag;

        public List<LiveUrls> getLiveUrls() {
            return liveUrls;
        }

        /**
         * Seconds of the channel a user who has not paid may watch today.
         */
        public String getFreeDuration() {
            return freeDuration;
        }

        public String getDefinition() {
            return definition;
        }

        public String getVipFlag() {
            return vipFlag;
        }

        public String getLiveContentId() {
            return liveContentId;
        }

        public String getLiveContentTitle() {
            return liveContentTitle;
        }

        public String getVipProductId() {
            return vipProductId;
        }

        public String getDefVipFlag() {
            return defVipFlag;
        }

        public String getDefPrdId() {
            return defPrdId;
        }

        public String getViewId() {
            return viewId;
        }

        public boolean isPaidState() {
            return paidState;
        }

        public boolean isViewVipFlag() {
            return viewVipFlag;
        }
    }
}
