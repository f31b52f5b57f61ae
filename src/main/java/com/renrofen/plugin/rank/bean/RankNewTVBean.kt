/*
 * Pairs a list of SubContent items with non-null errorMessage and errorCode strings, and compares
 * and hashes all three by hand.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.SubContent

data class RankNewTVBean(
        val data: List<SubContent>,
        val errorMessage: String,
        val errorCode: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankNewTVBean) return false

        if (data != other.data) return false
        if (errorMessage != other.errorMessage) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        // An empty list hashes to 1 under the List contract; with errorMessage "a" (97) and
        // errorCode "b" (98) this gives 31*1+97 = 128, then 31*128+98 = 4066.
        var result = data.hashCode()
        result = 31 * result + errorMessage.hashCode()
        result = 31 * result + errorCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "RankTencentBean(data=$data, errorMessage='$errorMessage', errorCode='$errorCode')"
    }
}
