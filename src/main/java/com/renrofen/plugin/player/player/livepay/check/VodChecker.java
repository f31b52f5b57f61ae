package com.renrofen.plugin.player.player.livepay.check;

import android.content.Context;

/**
 * The play check for an on-demand item.
 */
public class VodChecker extends VideoChecker {
    public VodChecker(Context context, VideoCheckCallback callback) {
        super(context, callback);
    }
}
