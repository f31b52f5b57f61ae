package com.renrofen.uc.service.common

import com.renrofen.uc.bean.ResultBean

/**
 * Result of a user-center operation: onSuccess with an optional text, or onFailed with the error.
 */
interface UCCallback {
    fun onSuccess(result: String? = null)
    fun onFailed(resultBean: ResultBean)
}
