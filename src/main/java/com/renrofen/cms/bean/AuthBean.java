/*
 * Builds an authorization request in the same way as ActivateBean, but with a uuid. The
 * constructor computes the token once, trying getTyLoginToken first and falling back to an MD5 hex
 * on any exception.
 */
package com.renrofen.cms.bean;

import com.renrofen.ad.NewtvEncryption;
import com.renrofen.core.log.Logger;
import com.renrofen.util.HardwareIdUtils;

public class AuthBean {
    private String mac;
    private String key;
    private String channelId;
    private String uuid;
    private String token;
    private String ts;
    public AuthBean(String mac,String key,String channelId, String uuid, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.uuid = uuid;
        try{
            // The fallback joins mac, ts, key, uuid and channelId in that order, which differs
            // from this argument order. Changing either order changes the token produced on that
            // path.
            token = NewtvEncryption.getTyLoginToken(key,channelId,mac,uuid,ts);
            Logger.d("AuthBean","use c++");
        } catch (Exception e) {
            // native token generation failed, compute it in Java instead
            token = HardwareIdUtils.md5Hex(this.mac + this.ts + this.key + this.uuid + this.channelId + NewtvEncryption.getDataJ("TYS"));
            Logger.d("AuthBean","use java");
            e.printStackTrace();
        }
    }
}
