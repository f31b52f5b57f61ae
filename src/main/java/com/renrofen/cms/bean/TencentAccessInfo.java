/*
 * Carries the result of an access or login exchange: tokens and ids for the user, an operation
 * status, error fields, and a nested OwnerToken with its own token set. It is a plain holder;
 * every field is private with a matching getter and setter, and no method validates, refreshes or
 * derives anything. Success and failure share the same object, so callers tell them apart by
 * reading error_code, error and the descriptions alongside the token fields. toString renders
 * every outer field and, through owner_token, every token field.
 */
package com.renrofen.cms.bean;

public class TencentAccessInfo {

    private String access_token;
    private String open_id;
    private String app_id;
    private String vu_serid;
    private String vu_session;
    /**
     * The int fields start at 0 and user_id at 0L, so an absent value cannot be told apart from a
     * real zero.
     */
    private int type;
    private String type_name;
    private int operation_status;
    /**
     * user_id also appears in OwnerToken; they are separate fields and nothing here keeps them
     * equal.
     */
    private long user_id;
    private OwnerToken owner_token;
    private int error_code;
    private String error;
    private String error_description;
    private String error_detail_description;

    /**
     * Both this class and OwnerToken have an access_token; this getter returns only the outer one.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public String getError_detail_description() {
        return error_detail_description;
    }

    public String getOpen_id() {
        return open_id;
    }

    public int getOperation_status() {
        return operation_status;
    }

    public OwnerToken getOwner_token() {
        return owner_token;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getVu_serid() {
        return vu_serid;
    }

    public String getVu_session() {
        return vu_session;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setError_detail_description(String error_detail_description) {
        this.error_detail_description = error_detail_description;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setOperation_status(int operation_status) {
        this.operation_status = operation_status;
    }

    public void setOwner_token(OwnerToken owner_token) {
        this.owner_token = owner_token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setVu_serid(String vu_serid) {
        this.vu_serid = vu_serid;
    }

    public void setVu_session(String vu_session) {
        this.vu_session = vu_session;
    }

    /**
     * The string includes access_token, vu_session and the full owner token, refresh token
     * included, so anything that logs it writes those values out; a null owner_token prints as
     * null.
     */
    @Override
    public String toString() {
        return "TencentAccessInfo{" +
                "access_token='" + access_token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", vu_serid='" + vu_serid + '\'' +
                ", vu_session='" + vu_session + '\'' +
                ", type=" + type +
                ", type_name='" + type_name + '\'' +
                ", operation_status=" + operation_status +
                ", user_id=" + user_id +
                ", owner_token=" + owner_token +
                ", error_code=" + error_code +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", error_detail_description='" + error_detail_description + '\'' +
                '}';
    }

    /**
     * Declared as an inner, non-static class, so in Java code an instance can only be created
     * through an existing TencentAccessInfo, as outer.new OwnerToken().
     */
    public class OwnerToken {

        /**
         * create_time is a long and expires_in an int; nothing here combines them into an expiry
         * moment, so any expiry check must be done by the caller.
         */
        private long create_time;
        private String access_token;
        private String token_type;
        private String refresh_token;
        private int expires_in;
        private String login_type;
        private String scope;
        private long user_id;
        private String jti;

        public String getAccess_token() {
            return access_token;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public String getJti() {
            return jti;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getScope() {
            return scope;
        }

        public String getToken_type() {
            return token_type;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public void setJti(String jti) {
            this.jti = jti;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setToken_type(String token_type) {
            this.token_type = token_type;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        /**
         * Lists the fields in a different order from their declaration, with create_time after
         * scope.
         */
        @Override
        public String toString() {
            return "OwnerToken{" +
                    "access_token='" + access_token + '\'' +
                    ", token_type='" + token_type + '\'' +
                    ", refresh_token='" + refresh_token + '\'' +
                    ", expires_in=" + expires_in +
                    ", scope='" + scope + '\'' +
                    ", create_time=" + create_time +
                    ", login_type='" + login_type + '\'' +
                    ", user_id=" + user_id +
                    ", jti='" + jti + '\'' +
                    '}';
        }
    }
}
