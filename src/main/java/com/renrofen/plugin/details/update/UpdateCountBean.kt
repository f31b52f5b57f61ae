package com.renrofen.plugin.details.update

/** How often the update prompt was shown, and when it was last shown (ms). */
data class UpdateCountBean(var count: Int = 0, var time: Long = 0)
