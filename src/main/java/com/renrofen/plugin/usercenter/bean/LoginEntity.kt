package com.renrofen.plugin.usercenter.bean

/**
 * A sign-in code (device flow): the URL the phone scans, the device code to poll with, how often
 * to poll and when the code expires, both in seconds.
 */
class LoginEntity {
    var device_code: String? = null
    var user_code: String? = null
    var verification_uri: String? = null
    var expire_in: Int = 0
    var interval: Int? = null

    override fun toString() = "LoginEntity(device_code=$device_code, verification_uri=$verification_uri, expire_in=$expire_in, interval=$interval)"
}
