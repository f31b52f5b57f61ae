/*
 * Handles the ad space that AdV2 picks. It starts a dispatcher session for the item, then loads
 * the item's image: file: paths use the file callback and http(s) paths use the URL callback. When
 * no path is given, it loads the page background instead. The activity and page result come from
 * the owning AdLoadCallback.
 */
package com.renrofen.plugin.special;

import android.net.Uri;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

class AdSpaceListener implements AdV2.ADListener {

    final AdLoadCallback owner;

    AdSpaceListener(AdLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeChange(int netTime, int LocalTime, int timeLength) {

    }

    @Override
    public void changeAD(final AdBeanV2.AdspacesItem adspacesItem) {
        // If the session fails to start, the error is only printed, and the image is still loaded
        // below.
        try {
            AdDispatcher.getInstance().createSession(adspacesItem).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filePath = adspacesItem.filePath;
        if (TextUtils.isEmpty(filePath)) {
            owner.activity.loadBackground(owner.result);
        } else {
            // A non-empty path with any other scheme loads nothing, not even the background.
            if (filePath.startsWith("file:")) {
                ImageLoader.loadBitmap(new IImageLoader.Builder(null, owner.activity, Uri.parse(filePath))
                        .setCallback(new AdSpaceListenerFileCallback(this)));
            } else if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                ImageLoader.loadBitmap(new IImageLoader.Builder(null, owner.activity, filePath)
                        .setCallback(new AdSpaceListenerUrlCallback(this)));
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
