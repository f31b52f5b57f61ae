/*
 * Mutable holder of an expiry number and a verification URI string, with one getter and setter per
 * field and no checks.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

public class MZUrl {
    /**
     * Stays 0 until set; the unit is not fixed by this code.
     */
    private int expire_in;

    private String verification_uri;

    public int getExpire_in() {
        return expire_in;
    }

    public String getVerification_uri() {
        return verification_uri;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public void setVerification_uri(String verification_uri) {
        this.verification_uri = verification_uri;
    }
}
