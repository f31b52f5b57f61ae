package com.renrofen.cms.factory

/**
 * Told the decoded answer of a RequestFactory; name is the simple class name of data.
 */
interface ModelResultCallback {
    fun onResult(errorCode: String?, errorMessage: String?, data: Any?, name: String?)
}
