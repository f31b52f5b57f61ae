/*
 * Routes action requests to JumpHelper. Action and target pass through unchanged, and a bundle
 * jumps only when it is non-null; a null bundle reports false.
 */
package com.renrofen

import android.content.Context
import android.os.Bundle
import com.renrofen.action.ActionHandler

class RouterCallbackImpl : ActionHandler {
    override fun shouldHandle(context: Context?, action: String?, target: String?): Boolean {
        return JumpHelper.jumpByAction(context, action, target)
    }

    override fun handleBundle(context: Context?, bundle: Bundle?): Boolean {
        return if (null != bundle) {
            JumpHelper.jumpWithBundle(bundle)
        } else false
    }
}
