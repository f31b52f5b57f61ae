package com.renrofen.cms

/**
 * A data URL split into its address and its query parameters, so that parameters can be changed
 * before the URL is built again.
 */
class RequestBody(val url: String, val params: LinkedHashMap<String, String>) {
    fun toUrl(): String = if (params.isEmpty()) url else url + "?" + params.entries.joinToString("&") { "${it.key}=${it.value}" }
}

fun String?.toRequestBody(): RequestBody? {
    if (isNullOrEmpty()) {
        return null
    }
    val params = LinkedHashMap<String, String>()
    substringAfter('?', "").split('&').filter { it.isNotEmpty() }.forEach {
        params[it.substringBefore('=')] = it.substringAfter('=', "")
    }
    return RequestBody(substringBefore('?'), params)
}
