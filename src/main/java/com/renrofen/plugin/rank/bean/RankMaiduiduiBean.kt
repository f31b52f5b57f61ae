/*
 * Wraps a response made of a list of MaiduiduiSubContent items plus non-null errorMessage and
 * errorCode strings, with equality and hashing written by hand over all three.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.MaiduiduiSubContent

data class RankMaiduiduiBean(
        val data: List<MaiduiduiSubContent>,
        val errorMessage: String,
        val errorCode: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankMaiduiduiBean) return false

        // List equality goes element by element and depends on order, so the same items in another
        // order make two beans unequal.
        if (data != other.data) return false
        if (errorMessage != other.errorMessage) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + errorMessage.hashCode()
        result = 31 * result + errorCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "RankTencentBean(data=$data, errorMessage='$errorMessage', errorCode='$errorCode')"
    }
}
