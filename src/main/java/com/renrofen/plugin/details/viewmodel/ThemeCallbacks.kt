package com.renrofen.plugin.details.viewmodel

/** The lifecycle steps of the smart-theme page that its presenter and player follow. */
interface ThemeCallbacks {
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}

/** What the sensor reports say about an item's rights: type, product, VIP flag, pay state, id. */
data class SensorPayInfo(
    val contentType: String?,
    val productName: String?,
    val vipFlag: String?,
    val payStatus: String?,
    val productId: String?
)
