/*
 * Bundles an app key, channel code and version string; @Keep preserves it under code shrinking.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
class OrderInfoRequest(val appKey: String, val chanCode: String, val version: String)
