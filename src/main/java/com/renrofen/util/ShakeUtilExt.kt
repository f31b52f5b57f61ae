package com.renrofen.util

import android.view.KeyEvent
import android.view.ViewGroup

/**
 * The named form Kotlin views call: the focus keeps its position (and shakes) at the vertical
 * edges when [keepPositionV], at the horizontal ones when [keepPositionH]. The title and scroll
 * flags do not change the shake; the view tree decides whether it can scroll.
 */
@Suppress("UNUSED_PARAMETER")
fun ShakeUtil.handleFocusKeyWithScroll(
    scroller: ViewGroup?, focusContainer: ViewGroup?, keyEvent: KeyEvent,
    tittleAnim: Boolean = false, horizontalScroll: Boolean = false,
    keepPositionH: Boolean = true, keepPositionV: Boolean = true
): Boolean = handleFocusKeyWithScroll(scroller, focusContainer, keyEvent, keepPositionV, keepPositionV, keepPositionH, keepPositionH)
