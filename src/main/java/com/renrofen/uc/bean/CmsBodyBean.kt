/*
 * Carries a list of content strings and a timestamp, both nullable until assigned.
 */
package com.renrofen.uc.bean

class CmsBodyBean : BaseBean {
    // 内容列表
    var contents: List<String>? = null
    // 时间戳
    var timestamp: Long? = null

    constructor(contents: List<String>, timestamp: Long) : super() {
        this.contents = contents
        this.timestamp = timestamp
    }

    constructor() : super()
}
