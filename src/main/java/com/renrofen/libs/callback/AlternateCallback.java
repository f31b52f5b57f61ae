package com.renrofen.libs.callback;

/**
 * Handed to the player for its carousel (alternate) channels; the app adds no behaviour to it.
 */
public interface AlternateCallback {
}
