package com.renrofen.cms.contract

import com.renrofen.cms.bean.Content

/**
 * Finds the operation-position page of a content.
 */
interface IOperationPositionPreSenterK {
    fun getPage(content: Content?)
}
