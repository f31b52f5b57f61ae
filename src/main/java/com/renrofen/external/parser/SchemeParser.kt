package com.renrofen.external.parser

import android.net.Uri
import com.renrofen.external.AbstractExternalParser

class SchemeParser(private val flavor: String?, private val data: Uri?) : AbstractExternalParser<Uri>(flavor, data) {

    companion object {
        private const val TAG = "Scheme"
    }

    override fun parse() {
        if (data != null) {
            if (data?.host == "sport"
                    && data?.scheme == "newtv"
                    && data?.path == "/jump") {
                parseParams(data?.query)
            } else {
                log("not supported scheme type: host=${data?.host} scheme=${data?.scheme} path=${data?.path}")
            }
        } else {
            log("data is null")
        }
    }

    /**
     * Taken from the parsed query, so null when the URI was rejected or the key is missing.
     */
    override fun getParamsJson(): String? = getParam("cbox_jump_version")

    override fun getTag(): String = TAG
}
