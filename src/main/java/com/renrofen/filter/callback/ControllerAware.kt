/*
 * Lets a component be handed a FilterController; the parameter accepts null.
 */
package com.renrofen.filter.callback

import com.renrofen.filter.FilterController

interface ControllerAware {
    fun setController(controller: FilterController?)
}
