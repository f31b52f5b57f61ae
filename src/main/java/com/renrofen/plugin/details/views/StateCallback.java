/*
 * Callback that receives the new selected state when it changes.
 */
package com.renrofen.plugin.details.views;

public interface StateCallback {

    void onStateChanged(boolean select);
}
