/*
 * Contract for a parsed external jump: parse fills the state, isActive tells whether an action was
 * found, the getters expose the action, type and parameters, isAllowed gates the jump and clear
 * drops the state.
 */
package com.renrofen.external

import android.os.Bundle

interface ExternalParser {


    fun getActionType(): String?

    fun getContentType(): String?

    fun getActionIdentifier(): String?

    fun getParamString(): String?

    fun getParamsJson(): String?

    fun getParam(key: String): String?

    /**
     * 返回实现体的bundle
     */
    fun toBundle(): Bundle?

    /**
     * 是否有效
     */
    fun isActive(): Boolean

    /**
     * 是否是打开片源筛选
     */
    fun isOpenFilter(): Boolean

    /**
     * 是否是打开导航台
     */
    fun isNavigationPanel(): Boolean

    fun parse()

    /**
     * 清数据
     */
    fun clear()

    fun isAllowed(): Boolean

}
