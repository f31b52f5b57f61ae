package com.renrofen.cms

import com.renrofen.UrlProvider

/**
 * The UrlProvider of the app: every key is looked up in the boot guide.
 */
class BootGuideImpl : UrlProvider {
    override fun getBaseUrl(key: String?): String = BootGuide.getBaseUrl(key)

    override fun getBaseUrl(holderKey: String?, sourceUrl: String?): String =
            if (holderKey == null) "" else BootGuide.getBaseUrl(holderKey, sourceUrl)
}
