// Stand-in for the alpha player library (relocated here under its shortened name): its error monitor.
package com.renrofen.alpha_player;

public interface PlayerMonitor {
    void onError(boolean forceFinish, String text, int eventType, int playerType, String errorInfo);
}
