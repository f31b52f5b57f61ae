/*
 * Turns a content bean of one of several types into an Android Bundle of string extras, plus an
 * int vipSource and a string category that are written last. The when branch chosen by runtime
 * type fills in ids, title, images and a source tag, and overwrites the two locals declared before
 * the Bundle. Because when takes the first matching branch, a bean type that extends another
 * listed type goes to whichever branch comes first. Null or unknown items get only vipSource -1
 * and category VOD.
 */
package com.renrofen.plugin.usercenter

import android.os.Bundle
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent

object ContentBundleBuilder {

    fun buildBundle(item: Any?): Bundle {

        // These are defaults. Every branch reassigns vipSource, but the RaceContent and
        // TxMatchContent branches leave category at LIVE.
        var vipSource = 1
        var category = "LIVE"

        return Bundle().apply {

            when (item) {
                is TencentContent -> {
                    putString("contentId", item.seriessubId)
                    putString("contentUUID", item.coverId)
                    putString("contentType", item.contentType)
                    // Falls back to vipId when vipProductId is null or empty. The TxMatchContent
                    // branch applies the same rule.
                    putString("vipProductId", if (item.vipProductId.isNullOrEmpty()) item.vipId else item.vipProductId)
                    putString("verticalImage", item.newPicVt)
                    putString("contentLevel", item.typeName)
                    putString("title", item.title)
                    // The same cInjectId == "1" test picks the nested branch below, so the source
                    // tag and the vipSource logic always agree.
                    putString("source", if ("1" == item.cInjectId) "TX_CP" else "PURE_TX")
                    if ("1" == item.cInjectId) {
                        if (item.vipFlag.isNullOrEmpty() || "0" == item.vipFlag) {
                            // Example: vipFlag "0" with payStatus "2" stores payStatus and gives
                            // vipSource 1. A payStatus of "8", null or empty stores nothing and
                            // gives vipSource -1.
                            if (!item.payStatus.isNullOrEmpty() && "8" != item.payStatus) {
                                putString("payStatus", item.payStatus)
                                vipSource = 1
                            } else {
                                vipSource = -1
                            }
                            category = "VOD"
                        } else {
                            // Any non-empty vipFlag other than "0" is stored and gives vipSource
                            // 0, with no payStatus entry.
                            category = "VOD"
                            putString("vipFlag", item.vipFlag)
                            vipSource = 0
                        }
                    } else {
                        // With any cInjectId other than "1", payStatus is stored even when null,
                        // and vipSource is 1.
                        category = "VOD"
                        // 腾讯内容
                        putString("payStatus", item.payStatus)
                        vipSource = 1
                    }
                }
                is MaiduiduiContent -> {
                    putString("contentId", item.seriessubId)
                    putString("contentUUID", item.uuid)
                    putString("contentType", item.contentType)
                    // vipProductId is put as an empty string, and the fixed PRODUCT_KEY entry is
                    // set alongside it.
                    putString("vipProductId", "")
                    putString("PRODUCT_KEY", "TVB_HEAP_VIP")
                    putString("verticalImage", item.newPicVt)
                    putString("contentLevel", item.typeName)
                    putString("title", item.title)
                    putString("source", "MAIDUIDUI")
                    putString("payStatus", item.payStatus)
                    category = "VOD"
                    vipSource = -1
                }
                is Content -> {
                    putString("contentId", item.contentID)
                    putString("contentUUID", item.contentUUID)
                    putString("contentType", item.contentType)
                    putString("vipProductId", item.vipProductId)
                    putString("title", item.title)
                    putString("MAMID", item.mamid)
                    putString("source", "NEWTV")
                    putString("vipFlag", item.vipFlag)
                    putString("verticalImage", item.vImage)
                    putString("contentLevel", item.videoType)
                    // content types containing "TV" stay live, all others are on demand
                    if (item.contentType != null && item.contentType!!.contains("TV")) {
                        // vipSource is 0 in both outcomes. A null contentType also falls through
                        // to VOD.
                        vipSource = 0
                        category = "LIVE"
                    } else {
                        vipSource = 0
                        category = "VOD"
                    }
                }
                is RaceContent -> {
                    putString("contentId", item.contentId)
                    putString("contentUUID", item.contentUUID)
                    putString("contentType", item.contentType)
                    putString("vipProductId", item.vipProductId)
                    putString("title", item.title)
                    putString("source", "NEWTV")
                    putString("vipFlag", item.vipFlag)
                    putString("verticalImage", item.vImage)
                    putString("contentLevel", item.videoType)
                    // Nothing assigns category here, so race content keeps the LIVE default.
                    vipSource = 0
                }
                is MatchBean.TxMatchContent -> {
                    // As in the race branch, category stays LIVE. contentUUID is filled from
                    // contentId, not from a separate field.
                    putString("contentId", item.contentId)
                    putString("contentUUID", item.contentId)
                    putString("contentType", item.contentType)
                    putString("vipProductId", if (item.vipProductId.isNullOrEmpty()) item.vipId else item.vipProductId)
                    putString("title", item.title)
                    putString("source", "NEWTV")
                    putString("vipFlag", item.vipFlag)
                    putString("verticalImage", item.vImage)
                    vipSource = 0
                }
                else -> {
                    // Reached for null as well as for unrecognized types. The Bundle then holds
                    // only vipSource and category.
                    vipSource = -1
                    category = "VOD"
                }
            }
            // vipSource
            putInt("vipSource", vipSource)
            // category
            putString("category", category)

        }
    }
}
