/*
 * Receives the node chosen through FilterController.selectCategoryNode, after the model is
 * updated.
 */
package com.renrofen.filter.callback

import com.renrofen.cms.bean.CategoryNode

interface CategoryNodeCallback {
    fun onCategoryNodeChanged(node: CategoryNode?)
}
