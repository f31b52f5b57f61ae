/*
 * Turns a playable content bean into the Bundle of string extras used for VIP and payment
 * handling, picking fields by the bean's runtime type. Each branch writes its own set of keys.
 * Every bundle ends with an int "vipSource" worked out along the way: 1 by default, changed to 0
 * or -1 depending on the branch, so the key is present even for unknown input.
 */
package com.renrofen.plugin.usercenter.util

import android.os.Bundle
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent

object ContentBundles {

    /**
     * Builds a new Bundle on each call. Null or an unsupported type gives a bundle that holds only
     * vipSource = -1.
     */
    @JvmStatic
    fun buildBundle(any: Any?): Bundle {
        val bundle = Bundle()
        // Stays 1 only on the TencentContent path. Every other branch overwrites it with 0 or -1
        // before it is stored at the end.
        var source = 1
        // Branches are tested top to bottom, and only the first matching type is applied.
        when (any) {
            is TencentContent -> {
                //腾讯视频
                bundle.putString("contentId", any.seriessubId)
                bundle.putString("contentUUID", any.coverId)
                bundle.putString("contentType", any.contentType)
                // An empty or null vipProductId falls back to vipId, so the key is filled from
                // whichever one is set.
                bundle.putString(
                    "vipProductId",
                    if (any.vipProductId.isNullOrEmpty()) any.vipId else any.vipProductId
                )
                bundle.putString("verticalImage", any.newPicVt)
                bundle.putString("contentLevel", any.typeName)
                bundle.putString("title", any.title)
                bundle.putString("source", if ("1" == any.cInjectId) "TX_CP" else "PURE_TX")
                // Only when cInjectId is "1" can vipSource leave 1. A missing or "0" vipFlag
                // combined with a missing or "8" payStatus gives -1 with no payStatus key. A
                // missing or "0" vipFlag with any other payStatus stores payStatus and keeps 1.
                // Any other vipFlag gives 0 and stores vipFlag. For example, cInjectId "1",
                // vipFlag "0" and payStatus "3" give payStatus "3" and vipSource 1.
                if ("1" == any.cInjectId) {
                    if (any.vipFlag.isNullOrEmpty() || "0" == any.vipFlag) {
                        if (any.payStatus.isNullOrEmpty() || "8" == any.payStatus) {
                            source = -1
                        } else {
                            bundle.putString("payStatus", any.payStatus)
                        }
                    } else {
                        source = 0
                        bundle.putString("vipFlag", any.vipFlag)
                    }
                } else {
                    // For any other cInjectId, payStatus is stored as it is, even when null, and
                    // vipSource stays 1.
                    bundle.putString("payStatus", any.payStatus)
                }

            }
            is MaiduiduiContent -> {
                bundle.putString("contentId", any.seriessubId)
                bundle.putString("contentUUID", any.uuid)
                bundle.putString("contentType", any.contentType)
                // vipProductId is an empty string here and PRODUCT_KEY is set instead. This branch
                // is the only one that writes that key.
                bundle.putString("vipProductId", "")
                bundle.putString("PRODUCT_KEY", "TVB_HEAP_VIP")
                bundle.putString("verticalImage", any.newPicVt)
                bundle.putString("contentLevel", any.typeName)
                bundle.putString("title", any.title)
                bundle.putString("source", "MAIDUIDUI")
                bundle.putString("payStatus", any.payStatus)
                source = -1
            }
            is Content -> {
                // The Content and RaceContent branches write the same keys except that only
                // Content adds MAMID. Both end with vipSource 0.
                bundle.putString("contentId", any.contentID)
                bundle.putString("contentUUID", any.contentUUID)
                bundle.putString("contentType", any.contentType)
                bundle.putString("vipProductId", any.vipProductId)
                bundle.putString("title", any.title)
                bundle.putString("MAMID", any.mamid)
                bundle.putString("source", "NEWTV")
                bundle.putString("vipFlag", any.vipFlag)
                bundle.putString("verticalImage", any.vImage)
                bundle.putString("contentLevel", any.videoType)
                source = 0
            }
            is RaceContent -> {
                bundle.putString("contentId", any.contentId)
                bundle.putString("contentUUID", any.contentUUID)
                bundle.putString("contentType", any.contentType)
                bundle.putString("vipProductId", any.vipProductId)
                bundle.putString("title", any.title)
                bundle.putString("source", "NEWTV")
                bundle.putString("vipFlag", any.vipFlag)
                bundle.putString("verticalImage", any.vImage)
                bundle.putString("contentLevel", any.videoType)
                source = 0
            }
            is MatchBean.TxMatchContent -> {
                bundle.putString("contentId", any.contentId)
                // The same contentId fills both contentId and contentUUID. No contentLevel key is
                // written for this type.
                bundle.putString("contentUUID", any.contentId)
                bundle.putString("contentType", any.contentType)
                bundle.putString(
                    "vipProductId",
                    if (any.vipProductId.isNullOrEmpty()) any.vipId else any.vipProductId
                )
                bundle.putString("title", any.title)
                bundle.putString("source", "NEWTV")
                bundle.putString("vipFlag", any.vipFlag)
                bundle.putString("verticalImage", any.vImage)
                source = 0
            }
            else -> {
                source = -1
            }
        }
        // Written after the when, so every path, including the else branch, carries vipSource.
        bundle.putInt("vipSource", source)
        return bundle
    }
}
