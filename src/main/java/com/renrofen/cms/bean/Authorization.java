/*
 * Models a privacy authorisation record: a device string and a list of Authorize entries, each a
 * type and a status string. AuthorizeResult is a separate answer shape with an int error code, a
 * message and a Data holding an int id and a QR code address. The outer class has setters for both
 * fields, while the nested types are read through getters.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * The user's privacy authorisations: the device and each kind with its state ("1" granted).
 */
public class Authorization {
    private String device;
    private List<Authorize> authorize;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public List<Authorize> getAuthorize() {
        return authorize;
    }

    public void setAuthorize(List<Authorize> authorize) {
        this.authorize = authorize;
    }

    public static class Authorize {
        private String type;
        private String status;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The only way in this class to set type and status, since Authorize has no setters; both
         * can be null.
         */
        public Authorize(String type, String status) {
            this.type = type;
            this.status = status;
        }
    }

    public static class AuthorizeResult {
        /**
         * An int, so it reads 0 when never set and can't be told apart from an explicit 0.
         */
        private int error_code;
        private String message;
        private Data data;

        public int getError_code() {
            return error_code;
        }

        public String getMessage() {
            return message;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private int id;
        private String qrCodeUrl;

        public int getId() {
            return id;
        }

        /** The address the feedback QR code leads to. */
        public String getQrCodeUrl() {
            return qrCodeUrl;
        }
    }
}
