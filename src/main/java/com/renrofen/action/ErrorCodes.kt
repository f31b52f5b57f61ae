package com.renrofen.action

/**
 * The user-facing text of the app's error codes (a long code joins its parts with a comma, such as
 * "2003,001").
 */
object ErrorCodes {
    private val MESSAGES = mapOf(
        "2003,000" to "网络未连接，请检查网络设置",
        "2003,001" to "网络请求失败，请稍后重试",
        "61003" to "获取节目集信息失败，无法鉴权",
        "61007" to "当前设备不支持播放4K内容",
        "80025" to "付费直播鉴权失败，请稍后重试",
        "80027" to "付费直播信息不完整，无法鉴权"
    )

    /** The text of the code, or null when the code is unknown. */
    @JvmStatic
    fun getMessageByCode(code: String?): String? = MESSAGES[code]
}
