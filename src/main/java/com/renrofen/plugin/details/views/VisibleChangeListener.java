/*
 * Listener given a view and an int visibility value on change.
 */
package com.renrofen.plugin.details.views;

import android.view.View;

public interface VisibleChangeListener {

    void onChange(View v, int visible);
}
