package com.renrofen.plugin.special;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.renrofen.libs.callback.LoadCallback;

import tv.newtv.plugin.mainpage.R;

/**
 * Shows the ad image of a special page (a local file) as the page background; when it cannot be
 * loaded, the page's own background is used.
 */
class AdSpaceListenerFileCallback implements LoadCallback<Bitmap> {
    final AdSpaceListener listener;

    AdSpaceListenerFileCallback(AdSpaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        SpecialActivity activity = listener.owner.activity;
        View content = activity.findViewById(R.id.content);
        if (content != null && bitmap != null) {
            content.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        } else {
            activity.loadBackground(listener.owner.result);
        }
    }

    @Override
    public void onFailed(Bitmap bitmap) {
        listener.owner.activity.loadBackground(listener.owner.result);
    }
}
