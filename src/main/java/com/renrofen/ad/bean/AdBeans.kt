package com.renrofen.ad.bean

import com.google.gson.JsonObject

/** A hot ad material: its URL and the MD5 of the URL (its key) and of the file, once downloaded. */
data class HotAd(
    val url: String,
    val urlMD5: String,
    val fileMD5: String,
    var fileSize: Long,
    val type: String,
    var path: String
)

/** The ad server's answer to init: its status and the hot materials to preload. */
class InitBean {
    var status: String? = null
    var hot_materials: List<HotMaterial>? = null

    class HotMaterial {
        var url: String = ""
        var md5: String = ""
    }
}

/** The ad server's answer to an ad request, with the ad spaces as the server sent them. */
class AdBean2 {
    var status: String? = null
    var adspaces: JsonObject? = null
}

/** The ad server's answer to a report: "0" is accepted. */
class ReportResponseBean {
    var status: String? = null
    var message: String? = null
}

/** The ad strategy the server sends. */
class ConfigBean {
    var status: String? = null
    var data: JsonObject? = null
}
