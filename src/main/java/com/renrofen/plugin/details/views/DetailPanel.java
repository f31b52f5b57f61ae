/*
 * Contract for a detail panel: auto-align flag, teardown, key interception, focus target, content
 * UUID and visibility listener.
 */
package com.renrofen.plugin.details.views;

import android.view.KeyEvent;
import android.view.View;

public interface DetailPanel {

    boolean autoAlign();

    void destroy();

    boolean interruptKeyEvent(KeyEvent event);

    View getFocusTarget();

    String getContentUUID();

    void setOnVisibleChangeListener(VisibleChangeListener listener);
}
