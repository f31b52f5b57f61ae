/*
 * Static reset hook that BaseLiveRefresh.reset delegates to; its body is empty.
 */
package com.renrofen.liverefresh;

public final class LiveRefreshHelper {

    public static void reset(LiveRefresh refresh) {
    }
}
