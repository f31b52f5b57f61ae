/*
 * Lets an implementer name the view that should receive focus first.
 */
package com.renrofen.plugin.usercenter.util;

import android.view.View;

public interface DefaultFocusProvider {
    View getDefaultFocusView();
}
