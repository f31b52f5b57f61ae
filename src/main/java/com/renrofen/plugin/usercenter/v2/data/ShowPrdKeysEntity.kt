package com.renrofen.plugin.usercenter.v2.data

/** PRODUCT show-prdKeys: errorCode 0 is success; response names the product keys to show. */
class ShowPrdKeysEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: List<String>? = null
}
