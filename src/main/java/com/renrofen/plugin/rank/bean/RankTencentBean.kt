/*
 * Wraps a ranking response as a nullable list of content items plus a nullable error message and
 * error code.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.TencentSubContent

data class RankTencentBean(
        val data: List<TencentSubContent>? = null,
        val errorMessage: String? = null,
        val errorCode: String? = null
) {
    override fun toString(): String {
        return "RankTencentBean(data=$data, errorMessage='$errorMessage', errorCode='$errorCode')"
    }
}
