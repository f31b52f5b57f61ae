/*
 * Forwards decisions about a player view to one optional ViewHandler set through setDelegate.
 * Without a delegate, both queries report false.
 */
package com.renrofen.playerproxy;

import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.ViewHandler;

public class PlayerDelegateHolder {

    private static ViewHandler delegate;

    private PlayerDelegateHolder() {
    }

    public static boolean isHandled(Object from) {
        if (delegate != null) {
            return delegate.canHandle(from);
        }
        return false;
    }

    public static void setDelegate(ViewHandler delegate) {
        PlayerDelegateHolder.delegate = delegate;
    }

    /**
     * The result comes from the delegate's attachView. False also covers the case where no
     * delegate is set.
     */
    public static boolean handleView(Object from, View view, FrameLayout.LayoutParams params) {
        if (delegate != null) {
            return delegate.attachView(from, view, params);
        }
        return false;
    }
}
