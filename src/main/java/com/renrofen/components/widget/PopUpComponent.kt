/*
 * Abstract FrameLayout for popups that must implement PopUpHost; it takes no XML attributes, so it
 * is built in code.
 */
package com.renrofen.components.widget

import android.content.Context
import android.widget.FrameLayout

abstract class PopUpComponent(context: Context) : FrameLayout(context, null), PopUpHost
