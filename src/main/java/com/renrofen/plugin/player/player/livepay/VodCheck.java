/*
 * Groups the check types: a Loader interface, and CheckLoader, which maps load onto VideoChecker's
 * check with the same content, series and live arguments. PlayLoader adds nothing to CheckLoader
 * beyond its own type.
 */
package com.renrofen.plugin.player.player.livepay;

import android.content.Context;

import com.renrofen.plugin.player.player.livepay.check.VideoCheckCallback;
import com.renrofen.plugin.player.player.livepay.check.VideoChecker;

/**
 * The play checks of race programmes: one before a CMS programme plays, one before a series one.
 */
public final class VodCheck {
    private VodCheck() {
    }

    /**
     * Adds nothing to VideoCheckCallback; the loaders accept only this narrower type.
     */
    public interface Callback extends VideoCheckCallback {
    }

    public interface Loader {
        void load(String contentUuid, String seriesUuid, boolean live);

        void stop();
    }

    public static class CheckLoader extends VideoChecker implements Loader {
        public CheckLoader(Context context, Callback callback) {
            super(context, callback);
        }

        @Override
        public void load(String contentUuid, String seriesUuid, boolean live) {
            check(contentUuid, seriesUuid, live);
        }
    }

    public static class PlayLoader extends CheckLoader {
        public PlayLoader(Context context, Callback callback) {
            super(context, callback);
        }
    }
}
