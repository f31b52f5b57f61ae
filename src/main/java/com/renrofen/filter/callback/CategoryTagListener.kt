/*
 * FilterController matches categoryTag against "firstCategoryId" or "secondCategoryId" to pick
 * which node lists this listener gets.
 */
package com.renrofen.filter.callback

import com.renrofen.cms.bean.CategoryNode

interface CategoryTagListener {

    val categoryTag: String?

    fun onCategoryNodesLoaded(nodes: List<CategoryNode>?)
}
