/*
 * Groups the check's types. Callback renames VideoCheckCallback, and Checker is the check call.
 * CheckerImpl passes the context and callback to VideoChecker, which must provide a matching
 * public check method, since CheckerImpl declares none.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;

import com.renrofen.plugin.player.player.livepay.check.VideoCheckCallback;
import com.renrofen.plugin.player.player.livepay.check.VideoChecker;

/**
 * The play check of a Tencent episode that needs one (injected content).
 */
public final class VodAuth {
    private VodAuth() {
    }

    public interface Callback extends VideoCheckCallback {
    }

    public interface Checker {
        void check(String vid, String cid, boolean live);
    }

    public static class CheckerImpl extends VideoChecker implements Checker {
        public CheckerImpl(Context context, Callback callback) {
            super(context, callback);
        }
    }
}
