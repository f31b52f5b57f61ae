package com.renrofen.bean

/**
 * The user center's access token for an app (silent) login.
 */
data class AppAccessToken(
    val access_token: String = "",
    val refresh_token: String = "",
    val user_id: String = "",
    val create_time: Long = 0,
    val expires_in: Long = 0
)
