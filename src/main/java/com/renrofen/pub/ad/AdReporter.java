package com.renrofen.pub.ad;

/** Exposure and tracking reports of one shown ad (the player's ad actions keep one). */
public final class AdReporter {
    private AdReporter() {
    }

    /** The upload side of one ad shown; AdUploader is the app's one. */
    public interface AdUploadCallback extends AdManager.AdUploadCallback {
    }
}
