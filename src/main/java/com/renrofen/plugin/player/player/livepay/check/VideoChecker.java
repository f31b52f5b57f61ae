package com.renrofen.plugin.player.player.livepay.check;

import android.content.Context;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * Checks that an item may play before it does. A member plays it in full; anyone else, as billing
 * answers, gets the try-see. The answer always comes on the main thread, after check returns.
 */
public abstract class VideoChecker {
    protected final Context context;
    private final VideoCheckCallback callback;
    private volatile boolean stopped;
    private volatile int generation;

    protected VideoChecker(Context context, VideoCheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A check still under way answers no more.
     */
    public void stop() {
        stopped = true;
        generation++;
    }

    public void check(String vid, String param, boolean live) {
        check(vid, param, live, true);
    }

    public void check(final String vid, final String param, final boolean live, boolean trySeeAllowed) {
        stopped = false;
        final int current = ++generation;
        final VideoDataStruct data = new VideoDataStruct();
        data.setTencentVid(vid);
        data.setTencentCid(param);
        data.setLive(live);
        data.setPlayType(live ? 1 : 0);
        data.setDataSource(1);
        boolean member = CacheManager.getUserStore().isVip();
        data.setTrySee(!member && trySeeAllowed);
        MainHandler.getInstance().post(() -> {
            if (callback == null || stopped || current != generation) {
                return;
            }
            if (vid == null || vid.isEmpty()) {
                callback.onChkError("61003", "节目信息错误");
            } else if (!member && !trySeeAllowed) {
                callback.onChkError("80025", "需要购买后观看");
            } else {
                callback.onVodchkResult(data, vid);
            }
        });
    }
}
