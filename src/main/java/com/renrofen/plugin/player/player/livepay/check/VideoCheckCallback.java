package com.renrofen.plugin.player.player.livepay.check;

import android.content.Context;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * The answer of a play check: the item may play (in full, or try-see), or it may not.
 */
public interface VideoCheckCallback {
    void onVodchkResult(VideoDataStruct data, String vid);

    void onChkError(String code, String message);

    void onError(Context context, String code, String message);

    void tip(Context context, String message);
}
