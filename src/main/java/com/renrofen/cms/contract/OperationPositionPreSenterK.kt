/*
 * Chooses an operation-position page id for a content item and loads that page for the view. The
 * key prefix depends on whether contentType contains "TV", then "CG", and otherwise a general
 * prefix is used. BootGuide.getBaseUrl is tried with the content id, then the video type, then the
 * "全部" key, and the first non-empty value is used. A parsed ModelResult of Page list reaches the
 * view only when it is ok; error replies are dropped.
 */
package com.renrofen.cms.contract

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.google.gson.reflect.TypeToken
import com.renrofen.util.JsonUtils

class OperationPositionPreSenterK (val view: OperationPositionView) :
    IOperationPositionPreSenterK {
    override fun getPage(content: Content?) {
        try {
            // TV is tested before CG, so a type containing both gets the TV prefixes. For example,
            // contentType "TV" with contentID "123" gives the key "detailAD-TV-contentId-123",
            // while a null content gives "detailAD-contentId-null", because String.plus writes
            // null as "null".
            val contentIdKeyPrefix = when {
                content?.contentType?.contains("TV") == true -> {
                    "detailAD-TV-contentId-"
                }
                content?.contentType?.contains("CG") == true -> {
                    "detailAD-CG-contentId-"
                }
                else -> {
                    "detailAD-contentId-"
                }
            }
            val videoTypeKeyPrefix = when {
                content?.contentType?.contains("TV") == true -> {
                    "detailAD-TV-videoType-"
                }
                content?.contentType?.contains("CG") == true -> {
                    "detailAD-CG-videoType-"
                }
                else -> {
                    "detailAD-videoType-"
                }
            }
            // The lookup runs from most to least specific: content id, then video type, then the
            // "全部" fallback.
            var portId = BootGuide.getBaseUrl(contentIdKeyPrefix + content?.contentID)
            if (portId.isEmpty()) {
                portId = BootGuide.getBaseUrl(videoTypeKeyPrefix + content?.videoType)
            }
            if (portId.isEmpty()) {
                portId = BootGuide.getBaseUrl((videoTypeKeyPrefix + "全部"))
            }

            // If all three lookups return empty, no request is made and the view gets no callback.
            if (portId.isNotEmpty()) {
                CmsRequests.getPage(portId, object : CmsResultCallback {
                    override fun onCmsResult(data: String?, requestId: Long) {
                        val result = JsonUtils.fromJsonType<ModelResult<java.util.ArrayList<Page>?>>(data, object : TypeToken<ModelResult<java.util.ArrayList<Page>?>?>() {
                        }.type)

                        if (result != null && result.isOk) {
                            view.onPageDataResult(result.data)
                        }
                    }
                    // Request errors are ignored, so the view is not told about them.
                    override fun onCmsError(requestId: Long, code: String?, message: String?) {

                    }
                })
            }
        } catch (e:Exception){
            // Exceptions thrown while choosing the id or starting the request are printed and
            // swallowed.
            e.printStackTrace()
        }
    }


}
