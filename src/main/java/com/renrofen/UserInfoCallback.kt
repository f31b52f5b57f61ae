/*
 * Lets callers override only the results they need; every other callback stays an empty no-op.
 */
package com.renrofen

abstract class UserInfoCallback {
    open fun onOpenIDReady(openID: String?) {}
    open fun onUserInfoReady(nickName: String?, avatar: String?) {}
    open fun onVipInfoReady(name: String?, expireTime: String?) {}
    open fun onLicenseIDReady(licenseID: String?) {}
}
