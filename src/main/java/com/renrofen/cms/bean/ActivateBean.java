/*
 * Builds an activation request whose token is computed once, in the constructor. getTyLoginToken
 * is tried first with an empty uuid. If it throws, the token becomes the MD5 hex of mac, ts, key,
 * channelId and a getDataJ value, and a debug line records which path ran.
 */
package com.renrofen.cms.bean;

import com.renrofen.ad.NewtvEncryption;
import com.renrofen.core.log.Logger;
import com.renrofen.util.HardwareIdUtils;

public class ActivateBean {
    private String mac;
    private String key;
    private String channelId;
    private String token;
    private String ts;
    public ActivateBean(String mac,String key,String channelId,String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        // The fields are set before this try because the fallback reads them through this.
        try{
            token = NewtvEncryption.getTyLoginToken(key,channelId,mac,"",ts);
            Logger.d("ActivateBean","use c++");
        } catch (Exception e) {
            // native token generation failed, compute it in Java instead
            token = HardwareIdUtils.md5Hex(this.mac + this.ts + this.key + this.channelId + NewtvEncryption.getDataJ("TYS"));
            Logger.d("ActivateBean","use java");
            e.printStackTrace();
        }
        Logger.e("ActivateBean",toString());
    }
}
