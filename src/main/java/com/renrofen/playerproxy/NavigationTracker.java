/*
 * Holds the app-wide NavigationListener. getInstance returns the one set through setInstance, or
 * else lazily creates this tracker. The tracker keeps no state: it reports empty titles and UUIDs,
 * matches no page, and ignores scroll state and attached or detached observers.
 */
package com.renrofen.playerproxy;

import com.renrofen.libs.callback.NavigationChange;
import com.renrofen.NavigationListener;

public final class NavigationTracker implements NavigationListener {
    public static final int DEFAULT_TYPE = 3;

    private static NavigationListener instance;

    private NavigationTracker() {
    }

    public static synchronized NavigationListener getInstance() {
        if (instance == null) {
            instance = new NavigationTracker();
        }
        return instance;
    }

    /**
     * Setting null makes the next getInstance call build a new do-nothing tracker.
     */
    public static void setInstance(NavigationListener instance) {
        NavigationTracker.instance = instance;
    }

    @Override
    public String getCurrentNavTitle() {
        return "";
    }

    @Override
    public String getCurrentUUID() {
        return "";
    }

    @Override
    public void setCurrentUUID(String uuid) {

    }

    @Override
    public void setScrollState(int scrollState) {

    }

    @Override
    public void setCurrentNavTitle(String navTitle) {

    }

    @Override
    public boolean isCurrentPage(String title) {
        // No page ever counts as current, whatever title is passed.
        return false;
    }

    @Override
    public void attach(NavigationChange change) {

    }

    @Override
    public void detach(NavigationChange change) {

    }

}
