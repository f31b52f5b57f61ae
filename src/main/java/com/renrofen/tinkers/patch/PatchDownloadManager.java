package com.renrofen.tinkers.patch;

import com.renrofen.tinkers.TinkerManager;

/**
 * Registers the app's listener for the patches TinkerManager fetches.
 */
public class PatchDownloadManager {
    public PatchDownloadManager(PatchCallback callback) {
        TinkerManager.getInstance().setPatchCallback(callback);
    }
}
