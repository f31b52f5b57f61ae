package com.renrofen.plugin.recordnumber

/**
 * The filing numbers from the boot guide's FILING_NUMBER entry: the ICP and broadcast licence
 * numbers, their titles, and the screens ("homeBottom", ...) each is shown on.
 */
data class RecordNumberBean(
    val icp: String? = null,
    val icpTitle: String? = null,
    val icpLocation: String? = null,
    val broadcast: String? = null,
    val broadcastTitle: String? = null,
    val broadcastLocation: String? = null
)
