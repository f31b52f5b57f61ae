/*
 * Reports that the view at a position gained or lost focus.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

public interface FocusChangeListener {

    void onFocusChange(int position, View view, boolean focus);
}
