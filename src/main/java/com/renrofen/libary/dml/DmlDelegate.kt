package com.renrofen.libary.dml

/**
 * The app side of [DML.init]: it supplies request interfaces and hears how the load ended.
 */
interface DmlDelegate {
    fun <T> create(clazz: Class<T>): T

    fun onLoadDmlFailed(errorBean: DML.ErrorBean)

    fun onLoadDmlSuccess()
}
