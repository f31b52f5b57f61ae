package com.renrofen.plugin.special.navigation

import android.os.Bundle
import com.renrofen.action.ActionRouter
import com.renrofen.libs.Libs

/**
 * Opens the screen a bundle of action extras (action_type, content_type, content_uuid...) names,
 * as a click on a block would.
 */
object SpecialNavigator {
    @JvmStatic
    fun open(bundle: Bundle?): Boolean = ActionRouter.routeBundle(Libs.get().context, bundle)
}
