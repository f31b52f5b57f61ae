/*
 * Holds one VIP record: start and end times in two forms, service and product names, a vip flag,
 * ids, and an optional tip and alias. @Keep stops code shrinking from stripping or renaming it.
 * equals and hashCode are written out over all eleven fields, so two records match only when every
 * field matches.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class TxVipDetail(
    val startDatetime: String,
    val endDatetime: String,
    val serviceName: String,
    val end: String,
    val start: String,
    val vip: Boolean,
    val vipId: String,
    val bidType: String,
    val productName: String,
    val vipDaysTip: String?,
    val prdAlias: String?
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A data class is final, so the is-check admits only TxVipDetail instances.
        if (other !is TxVipDetail) return false

        if (this.startDatetime != other.startDatetime) return false
        if (this.endDatetime != other.endDatetime) return false
        if (this.serviceName != other.serviceName) return false
        if (this.end != other.end) return false
        if (this.start != other.start) return false
        if (this.vip != other.vip) return false
        if (this.vipId != other.vipId) return false
        if (this.bidType != other.bidType) return false
        if (this.productName != other.productName) return false
        // vipDaysTip and prdAlias are nullable, and two nulls count as equal.
        if (this.vipDaysTip != other. vipDaysTip) return false
        if (this.prdAlias != other. prdAlias) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startDatetime.hashCode()
        result = 31 * result + endDatetime.hashCode()
        result = 31 * result + serviceName.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + start.hashCode()
        // The Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (vip) 1 else 0)
        result = 31 * result + vipId.hashCode()
        result = 31 * result + bidType.hashCode()
        result = 31 * result + productName.hashCode()
        // A null field hashes as 0, which matches equals treating two nulls as equal.
        result = 31 * result + (vipDaysTip?.hashCode()?:0)
        result = 31 * result + (prdAlias?.hashCode()?:0)
        return result
    }
}
