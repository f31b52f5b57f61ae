/*
 * Parses a jump request carried in a Bundle. A non-null Bundle has its action and params parsed,
 * and any cbox_jump_version entry is copied into the parsed params; a null Bundle is only logged.
 */
package com.renrofen.external.parser

import android.os.Bundle
import com.renrofen.external.AbstractExternalParser

class IntentParser(private val flavor: String?, private val data: Bundle? = null) : AbstractExternalParser<Bundle>(flavor, data) {
    companion object {
        private const val TAG = "Intent"
    }

    override fun parse() {
        var flag = false
        data?.let { intent ->
            flag = true
            parseActionAndType(getBundleValue(intent, "action", "newtvtype"))
            parseParams(getBundleValue(intent, "params", "newtvparams"))
            getBundleValue<String>(intent, "cbox_jump_version")?.let {
                putParam("cbox_jump_version", it)
            }
        }
        if (!flag) {
            log("data is null")
        }
    }

    /**
     * This is "3.0" when the bundle or its cbox_jump_version string is missing.
     */
    override fun getParamsJson(): String = data?.getString("cbox_jump_version") ?: "3.0"

    override fun getTag(): String = TAG
}
