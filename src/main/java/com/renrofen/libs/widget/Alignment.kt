package com.renrofen.libs.widget

/** A grid's window alignment offset for a key; the default one applies at once. */
data class Alignment(val keyCode: Int, val offset: Int, val isDefault: Boolean = false)
