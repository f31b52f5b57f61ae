/*
 * Holds one content entry as twenty nullable, mutable String properties, each defaulting to null,
 * so an instance can be built with no arguments or by naming only the fields at hand. Equality,
 * hashing and the text form are written out by hand over the same twenty fields. Two instances
 * therefore match only when every field matches, with null counted as a value.
 */
package com.renrofen.plugin.rank.bean

/**
 * Every property is a var and all of them feed equals and hashCode, so changing a field while the
 * instance is a key in a hash map or set leaves it filed under its old hash.
 */
data class RankContentBean(var index: String? = null,// 索引
                           var leadingActor: String? = null,// 主演
                           var year: String? = null,
                           var resolution: String? = null, //分辨率
                           var coverId: String? = null,
                           var areaName: String? = null,// 地区名称
                           var contentType: String? = null,// 内容类型
                           var director: String? = null, // 导演
                           var cInjectId: String? = null,
                           var subType: String? = null,
                           var newPicHz: String? = null,
                           var typeName: String? = null, // 节目类型
                           var contentId: String? = null, // 节目Id
                           var title: String? = null, // 节目标题
                           var episodeUpdated: String? = null, // 更新集数
                           var payStatus: String? = null, // 付费状态
                           var vipFlag: String? = null,
                           var vipProductId: String? = null,
                           var tabId: String? = null,
                           var tabName: String? = null
) {
        /**
         * Fields are compared in constructor order and the method stops at the first mismatch;
         * Strings compare by content and two nulls count as equal, so any two all-null beans are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Data classes are final, so this rejects null and every other type, and no
                // subclass can reach the field checks.
                if (other !is RankContentBean) return false

                if (index != other.index) return false
                if (leadingActor != other.leadingActor) return false
                if (year != other.year) return false
                if (resolution != other.resolution) return false
                if (coverId != other.coverId) return false
                if (areaName != other.areaName) return false
                if (contentType != other.contentType) return false
                if (director != other.director) return false
                if (cInjectId != other.cInjectId) return false
                if (subType != other.subType) return false
                if (newPicHz != other.newPicHz) return false
                if (typeName != other.typeName) return false
                if (contentId != other.contentId) return false
                if (title != other.title) return false
                if (episodeUpdated != other.episodeUpdated) return false
                if (payStatus != other.payStatus) return false
                if (vipFlag != other.vipFlag) return false
                if (vipProductId != other.vipProductId) return false
                if (tabId != other.tabId) return false
                if (tabName != other.tabName) return false

                return true
        }

        /**
         * The same twenty fields as equals are folded with the multiply-by-31 step, a null field
         * adding 0, so equal beans always hash alike; vipProductId comes last here rather than
         * after vipFlag, which changes the number but not that consistency.
         */
        override fun hashCode(): Int {
                // With every field null the result stays 0 throughout; with only vipProductId set
                // to "a" it stays 0 until the last step, giving 31*0+97 = 97.
                var result = index?.hashCode() ?: 0
                // Int arithmetic wraps on overflow, so long strings can drive the result negative,
                // which a hash code may be.
                result = 31 * result + (leadingActor?.hashCode() ?: 0)
                result = 31 * result + (year?.hashCode() ?: 0)
                result = 31 * result + (resolution?.hashCode() ?: 0)
                result = 31 * result + (coverId?.hashCode() ?: 0)
                result = 31 * result + (areaName?.hashCode() ?: 0)
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + (director?.hashCode() ?: 0)
                result = 31 * result + (cInjectId?.hashCode() ?: 0)
                result = 31 * result + (subType?.hashCode() ?: 0)
                result = 31 * result + (newPicHz?.hashCode() ?: 0)
                result = 31 * result + (typeName?.hashCode() ?: 0)
                result = 31 * result + (contentId?.hashCode() ?: 0)
                result = 31 * result + (title?.hashCode() ?: 0)
                result = 31 * result + (episodeUpdated?.hashCode() ?: 0)
                result = 31 * result + (payStatus?.hashCode() ?: 0)
                result = 31 * result + (vipFlag?.hashCode() ?: 0)
                result = 31 * result + (tabId?.hashCode() ?: 0)
                result = 31 * result + (tabName?.hashCode() ?: 0)
                result = 31 * result + (vipProductId?.hashCode() ?: 0)
                return result
        }

        /**
         * Every field is printed in constructor order, and a null field shows as the word null.
         */
        override fun toString(): String {
                // The template is split across several concatenations, but the pieces still join
                // with a comma and a space between fields.
                return "RankContentBean(index=$index, leadingActor=$leadingActor, year=$year, resolution=$resolution, coverId=$coverId, areaName=$areaName, contentType=$contentType, director=$director, cInjectId=$cInjectId, subType=$subType, newPicHz=$newPicHz, typeName=$typeName, contentId=$contentId, title=$title, episodeUpdated=$episodeUpdated, payStatus=$payStatus, " +
                    "vipFlag=$vipFlag, " +
                    "vipProductId=$vipProductId,"+
                    " tabId=$tabId, " +
                    "tabName=$tabName)"

        }
}
