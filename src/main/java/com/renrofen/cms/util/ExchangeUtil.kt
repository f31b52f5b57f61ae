/*
 * Turns a CMS content into a TencentContent through the same ContentConverter call as
 * CmsUtil.translateToTencent.
 */
package com.renrofen.cms.util

import com.renrofen.ContentConverter
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.TencentContent

object ExchangeUtil {
    @JvmStatic
    fun contentExchangeToTencentContent(content: Content?): TencentContent? = ContentConverter.toTencentContent(content)
}
