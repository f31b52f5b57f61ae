/*
 * Handlers that report whether they accept a tag and attach a view for it.
 */
package com.renrofen;

import android.view.View;
import android.widget.FrameLayout;

public interface ViewHandler {

	boolean canHandle(Object tag);

	boolean attachView(Object tag, View view, FrameLayout.LayoutParams layoutParams);
}
