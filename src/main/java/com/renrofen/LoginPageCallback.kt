package com.renrofen

/**
 * The silent-login page, closed by the channel once its login has completed.
 */
interface LoginPageCallback {
    fun cancelAndFinish()
}
