/*
 * Collects key/value parameters from an external jump and exposes them as a Bundle, an action
 * identifier and a parameter string. The input can be a query string, an "action|type" string or
 * bundle values read by a subclass's parse. Every write goes through putParam, which drops empty
 * values, renames keys through the key mapping and marks the parser active once an action_type
 * arrives. Readers return null until then. The mapping must be set before parse runs, and clear
 * nulls the map, so later writes are dropped and lookups return null.
 */
package com.renrofen.external

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.core.log.Logger
import org.json.JSONObject

abstract class AbstractExternalParser<in T>(flavor: String?, data: T? = null) : ExternalParser {

    abstract fun getTag(): String

    /**
     * Set only by putParam when a non-empty action_type is stored and reset by clear; it gates
     * toBundle, getActionIdentifier and getParamString.
     */
    private var active: Boolean = false

    private var params: HashMap<String, String>? = null

    /**
     * Maps an incoming key to a replacement key or a comma-separated list of them; when it is
     * null, keys are stored as given.
     */
    private var keyMapping: HashMap<String, String>? = null

    init {
        params = HashMap()
    }

    /**
     * action_type and content_type are exposed through their own getters, so they are left out of
     * the parameter string and the filter JSON.
     */
    private fun isExtraKey(key: String): Boolean {
        return key != ACTION_TYPE_KEY &&
                key != CONTENT_TYPE_KEY
    }

    /**
     * Splits at the first '=' only when at least one character comes before it: "a=b=c" gives
     * ["a", "b=c"], while "=x" or "flag" give a single element that parseParams then skips.
     */
    private fun splitKeyValue(param: String): List<String> {
        try {
            val indexOf = param.indexOf("=")
            if (indexOf > 0) {
                return arrayListOf(param.substring(0, indexOf), param.substring(indexOf + 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return arrayListOf(param)
    }

    abstract override fun parse()

    override fun isActive(): Boolean {
        return active
    }

    /**
     * Returns null when inactive or when the map is empty or null; otherwise copies each value
     * with backslashes removed and adds the boolean action_from set to true.
     */
    override fun toBundle(): Bundle? {
        if (!active) {
            return null
        }

        params?.let { p ->
            if (p.size > 0) {
                val bundle = Bundle()

                p.keys.forEach {
                    p[it]?.let { value ->
                        bundle.putString(it, value.replace("\\", ""))
                    }
                }
                bundle.putBoolean("action_from", true)
                return bundle
            }
        }

        return null
    }


    override fun getActionType(): String? {
        return params?.get(ACTION_TYPE_KEY)
    }

    override fun clear() {
        active = false
        params?.clear()
        params = null
    }

    override fun isOpenFilter(): Boolean {
        return getActionType() == "OPEN_FILTER"
    }

    override fun isAllowed(): Boolean {
        return ExternalConfig.Companion.getInstance().isAllowed(getActionIdentifier(), getParamString(), getActionType(), getContentType())
    }

    override fun getContentType(): String? {
        return params?.get(CONTENT_TYPE_KEY)
    }

    /**
     * Joins the action and content type with '|': play and movie give "play|movie", and play with
     * no content type gives "play".
     */
    override fun getActionIdentifier(): String? {
        if (!active) {
            return null
        }
        val builder = StringBuilder()
        getActionType()?.let {
            builder.append(it)
        }
        getContentType()?.let {
            builder.append("|")
                .append(it)
        }
        Logger.debug(TAG, "externalAction:$builder")
        return builder.toString()
    }

    /**
     * For an OPEN_FILTER action the extra keys become a JSON object prefixed with "fid=", e.g.
     * fid={"genre":"3"}; otherwise they are joined as key=value pairs with '&', e.g. id=7&genre=3,
     * in the map's iteration order.
     */
    override fun getParamString(): String? {
        if (!active) {
            return null
        }

        if (isOpenFilter()) {
            params?.let { p ->
                val json = JSONObject()
                if (p.size > 0) {
                    p.keys.forEach {
                        if (isExtraKey(it)) {
                            json.put(it, p[it])
                        }
                    }
                }
                return "fid=$json"
            }
        }

        params?.let { p ->
            val builder = StringBuilder()
            if (p.size > 0) {
                p.keys.forEach {
                    if (isExtraKey(it)) {
                        if (builder.isNotEmpty()) {
                            builder.append("&")
                        }
                        builder.append(it).append("=")
                                .append(p[it])
                    }
                }
            }
            Logger.debug(TAG, "externalParams:$builder")
            return builder.toString()
        }

        return null
    }

    override fun isNavigationPanel(): Boolean {
        return getActionType() == "panel" || getActionType() == "OPEN_NAVIGATION" || getActionType() == "OPEN_NAV"
    }

    override fun getParam(key: String): String? {
        return params?.get(key)
    }

    /**
     * Empty values are dropped first, so an empty action never activates the parser, and nothing
     * happens once clear has nulled the map. Activation checks the original key before renaming.
     * With the mapping vid -> "id,videoId", putParam("vid", "9") stores id=9 and videoId=9 but no
     * vid entry.
     */
    protected fun putParam(key: String, value: String) {

        params?.let {
            synchronized(it) {
                if (TextUtils.isEmpty(value)) {
                    return
                }

                if (key == ACTION_TYPE_KEY) {
                    active = true
                }

                if (keyMapping?.containsKey(key) == true) {
                    val newKey = keyMapping?.get(key)
                    var mapping = false
                    newKey?.let { n ->
                        if (n.contains(",")) {
                            n.split(",")
                                .forEach { nn ->
                                    it[nn] = value
                                    log("translate $key->$nn value = $value")
                                }
                        } else {
                            it[n] = value
                            log("translate $key->$n value = $value")
                        }
                        mapping = true
                    }
                    if (!mapping) {
                        it[key] = value
                        log("$key = $value")
                    }
                } else {
                    it[key] = value
                    log("$key = $value")
                }
            }
        }
    }

    protected fun hasParam(key: String): Boolean {
        return params?.containsKey(key) == true
    }

    /**
     * Returns the value under the first listed key present in the bundle, so ("id", "vid") prefers
     * id; the cast to T is unchecked.
     */
    protected fun <T> getBundleValue(bundle: Bundle?, vararg key: String): T? {
        if (bundle != null) {
            for (name in key) {
                if (bundle.containsKey(name)) {
                    return bundle[name] as T
                }
            }
        }
        return null
    }

    /**
     * Reads "play|movie" as action play and content type movie; any segments after the second are
     * ignored.
     */
    protected fun parseActionAndType(action: String?) {
        action?.apply {
            val types = action.split("|")
            if (types.isNotEmpty()) {
                putParam(ACTION_TYPE_KEY, types[0])
                if (types.size > 1) {
                    putParam(CONTENT_TYPE_KEY, types[1])
                }
            }
        }
    }

    /**
     * Translates the query names action and type to the internal keys:
     * "action=play&type=movie&id=7" stores action_type=play, content_type=movie and id=7. Pieces
     * without a usable '=' are skipped.
     */
    protected fun parseParams(query: String?) {
        if (query == null) {
            log("params is null")
            return
        }
        query.split("&")
            .forEach {
                val keyVal = splitKeyValue(it)
                if (keyVal.size == 2) {
                    if ("action" == keyVal[0]) {
                        putParam(ACTION_TYPE_KEY, keyVal[1])
                    } else if ("type" == keyVal[0]) {
                        putParam(CONTENT_TYPE_KEY, keyVal[1])
                    } else {
                        putParam(keyVal[0], keyVal[1])
                    }
                }
            }

    }

    protected fun log(log: String) {
        Logger.debug("$TAG.${getTag()}", log)
    }

    companion object {

        const val TAG = "ExternalParser"

        /* Action 所属内容板块信息 */
        const val CONTENT_TYPE_KEY = "content_type"

        /* 动作 */
        const val ACTION_TYPE_KEY = "action_type"
    }


    fun setKeyMapping(keyMapping: HashMap<String, String>?) {
        this.keyMapping = keyMapping
    }

}
