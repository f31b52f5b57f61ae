package com.renrofen.plugin.player.player;

/**
 * The user center's answer to the Tencent token request: what the Tencent SDK needs for a play key.
 */
public class TencentTokenBean {
    private long vuid;
    private String vtoken;
    private String accesstoken;

    public long getVuid() {
        return vuid;
    }

    public String getVtoken() {
        return vtoken;
    }

    public String getAccesstoken() {
        return accesstoken;
    }
}
