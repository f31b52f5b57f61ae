/*
 * Parses a Uri jump link. Only a link with scheme newtv, host sport and path /jump has its query
 * passed to parseParams; any other link, or a null Uri, is only logged. For the sharp flavor,
 * getParamString builds its own text for navigation panels and filters; every other case uses the
 * base class.
 */
package com.renrofen.external.parser

import android.net.Uri
import com.renrofen.external.AbstractExternalParser

class DefaultSchemeParser(private val flavor: String?, private val data: Uri?) : AbstractExternalParser<Uri>(flavor, data) {
    companion object {
        private const val TAG = "DefaultScheme"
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

    override fun getParamString(): String? {
        return if (flavor == "sharp") {
            // The raw nav and nav_sub values are joined with &, so home and sub1 give "home&sub1".
            if (isNavigationPanel()) {
                "${getParam("nav")}&${getParam("nav_sub")}"
            } else {
                if (isOpenFilter()) {
                    "fid=${getParam("fid")}"
                } else {
                    super.getParamString()
                }
            }
        } else {
            super.getParamString()
        }
    }

    override fun getParamsJson(): String? {
        return "other_scheme"
    }

    override fun getTag(): String = TAG
}
