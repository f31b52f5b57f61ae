/*
 * Single-method callback that receives a pay-authorization result as true or false.
 */
package com.renrofen.plugin.usercenter.util

interface PayAuthCallback {
    fun onPayAuthResult(result: Boolean)
}
