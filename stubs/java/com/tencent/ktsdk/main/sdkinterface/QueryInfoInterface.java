// Stand-in for the Tencent TV SDK (ktsdk): the query part; it hands out a play key for a signed-in user (no sign-in service behind it).
package com.tencent.ktsdk.main.sdkinterface;

import java.util.Collections;
import java.util.Map;

public class QueryInfoInterface {

    public interface OnTVSKeyListener {
        void onTVSKeySuccess(String tvSkey, int expiredTime);

        void onTVSKeyFailed(int failedCode, String failedMsg, Map<String, String> map);
    }

    public void getVirtualTVSKey(long vuid, String vtoken, String accessToken, OnTVSKeyListener listener) {
        if (listener == null) return;
        if (vuid <= 0 || vtoken == null || vtoken.isEmpty()) {
            listener.onTVSKeyFailed(1, "no vuid or vtoken", Collections.<String, String>emptyMap());
        } else {
            listener.onTVSKeySuccess(Integer.toHexString((vuid + ":" + vtoken).hashCode()), 7200);
        }
    }
}
