package com.renrofen.libs.callback;

/**
 * Handed to the live player to follow carousel (alternate) channel changes; the app adds no
 * behaviour to it.
 */
public interface ChangeAlternateListener {
}
