/*
 * Connects a detail activity, a lock-top view and its callback to the scroll view's lock-top
 * attach interface. When the scroll view asks for the view, the view and callback are first handed
 * to the activity.
 */
package com.renrofen.plugin.details;

import android.view.View;

import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopCallback;
import com.renrofen.plugin.details.views.SmoothScrollView;

public final class LockTopAttacher implements  SmoothScrollView.ScrollLockTopCallbacks.LockTopAttachListener{

    public final AbstractDetailPageActivity activity;
    public final DetailBaseLockTopView lockTopView;
    public final LockTopCallback lockTopCallback;


    public LockTopAttacher(AbstractDetailPageActivity activity, DetailBaseLockTopView lockTopView, LockTopCallback lockTopCallback) {
        this.activity = activity;
        this.lockTopView = lockTopView;
        this.lockTopCallback = lockTopCallback;
    }

    @Override
    public final View getLockTopView(){
        // Registration runs on every request and before the view is returned, so the activity
        // already holds the view and callback when the caller receives it.
        this.activity.setLockTopView(this.lockTopView,this.lockTopCallback);
        return this.lockTopView;
    }
}
