/*
 * Two suspend calls that each build a Retrofit service through Request and pass CmsLibary's app
 * key and channel id; the filter-key call also forwards the category id, which may be null, and
 * either result can be null.
 */
package com.renrofen.cms

import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.service.ICategoryRetro
import com.renrofen.cms.service.IFilterRetro

/**
 * The category tree and filter keys of the filter page.
 */
object FilterRepository {
    suspend fun getFilterKeys(categoryId: String?): ModelResult<List<FilterV3>>? =
            Request.create(IFilterRetro::class.java).getFilterKeyWordsV3Async(CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId)

    suspend fun getCategoryTree(): Category? =
            Request.create(ICategoryRetro::class.java).getCategoryTreeAsync(CmsLibary.getAppKey(), CmsLibary.getChannelId())
}
