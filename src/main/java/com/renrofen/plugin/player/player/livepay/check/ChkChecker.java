package com.renrofen.plugin.player.player.livepay.check;

import android.content.Context;

/**
 * The play check for a short video or clip.
 */
public class ChkChecker extends VideoChecker {
    public ChkChecker(Context context, VideoCheckCallback callback) {
        super(context, callback);
    }
}
