package com.renrofen.model

/**
 * A model that reports to a view it is handed.
 */
interface ViewBinder<T> {
    fun attachView(view: T?)
}
