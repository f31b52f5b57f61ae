package com.renrofen.plugin.special;

/**
 * The same as for a local file, for an ad image on the network.
 */
class AdSpaceListenerUrlCallback extends AdSpaceListenerFileCallback {
    AdSpaceListenerUrlCallback(AdSpaceListener listener) {
        super(listener);
    }
}
