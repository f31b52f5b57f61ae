/*
 * Immutable request data carrying an app key and a channel code.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

data class ActReqDTO(val appKey: String, val channelCode: String)
