/*
 * Calls refresh() repeatedly, every refreshInterval milliseconds, through MainHandler.
 * startRefresh() posts a runnable that, after refresh(), reposts itself while it is still the
 * current runnable. removeRefresh() cancels the pending post and clears the field, which also
 * stops the chain when called from inside refresh().
 */
package com.renrofen.libs.refresh;

import com.renrofen.MainHandler;

public abstract class RefreshInterval {

    private int refreshInterval;
    private Runnable refreshRunnable;

    public abstract void refresh();

    public RefreshInterval(int millisecondes) {
        this.refreshInterval = millisecondes;
    }

    private void createRefreshRunnable() {
        if (refreshRunnable != null) {
            return;
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                RefreshInterval.this.refresh();
                // If refresh() called removeRefresh(), the field is null or another runnable, so
                // this one is not posted again.
                if (refreshRunnable == this) {
                    startRefresh();
                }
            }
        };
    }

    public void removeRefresh() {
        if (refreshRunnable == null) {
            return;
        }
        MainHandler.getInstance().cancel(refreshRunnable);
        refreshRunnable = null;
    }

    public void startRefresh() {
        createRefreshRunnable();
        MainHandler.getInstance().postDelayed(refreshRunnable, refreshInterval);
    }
}
