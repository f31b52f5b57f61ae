/*
 * Reads a jump request from a Bundle. parse() reads the action value first, then either stores the
 * panel parameter text as-is or hands the params text to parseParams. getParamString() chooses its
 * output from that stored state, so parse() must run first for panelParams to be set.
 */
package com.renrofen.external.parser

import android.os.Bundle
import com.renrofen.external.AbstractExternalParser

class DefaultParser(private val flavor: String?, private val data: Bundle? = null) :
        AbstractExternalParser<Bundle>(flavor, data) {
    companion object {
        private const val TAG = "DefaultParser"
    }

    private var panelParams: String? = null

    override fun toBundle(): Bundle? {
        return super.toBundle()
    }

    override fun parse() {
        parseActionAndType(getBundleValue(data, "action", "newtvtype"))
        // Panel params skip parseParams, so getParamString hands back panelParams unchanged.
        if (getActionType() == "panel") {
            if (data?.containsKey("compatibleparams") == true) {
                // A present but null compatibleparams value becomes an empty string, so the stored
                // text still ends with the version pair; for example "a=1" becomes
                // "a=1&cbox_jump_version=5.0".
                panelParams =
                    (getBundleValue(data, "compatibleparams") ?: "") + "&cbox_jump_version=5.0"
            } else {
                panelParams = getBundleValue(data, "params", "newtvparams")
            }
        } else {
            parseParams(getBundleValue(data, "params", "newtvparams"))
        }
    }

    override fun getParamString(): String? {
        return if (isNavigationPanel()) {
            panelParams
        } else {
            // Backslashes are stripped from the fid value, so a\b comes back as "fid=ab".
            if (isOpenFilter()) {
                "fid=" + getParam("fid")?.replace("\\", "")
            } else {
                super.getParamString()
            }
        }
    }

    /**
     * Every bundle gets an empty string here, never null.
     */
    override fun getParamsJson(): String? = ""

    override fun getTag(): String = TAG
}
