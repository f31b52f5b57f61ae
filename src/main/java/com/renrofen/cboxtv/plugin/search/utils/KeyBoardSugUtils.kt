package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import org.json.JSONObject

/**
 * The clever keyboard's data from c/aiKeyboard: for each typed prefix, the letters that can
 * follow it in some title ({"errorCode":0,"data":{"L":"IY","LY":"J"}}).
 */
class KeyBoardSugUtils private constructor() {

    @Volatile
    private var nextKeys: Map<String, String> = emptyMap()

    /**
     * Replaces the table with the one in result; false (table kept) when result is not a
     * successful reply with a data object.
     */
    fun initData(result: String?, context: Context): Boolean {
        return try {
            val json = JSONObject(result ?: return false)
            val data = json.optJSONObject("data")
            if (json.optInt("errorCode", -1) != 0 || data == null) return false
            val map = HashMap<String, String>()
            data.keys().forEach { map[it.uppercase()] = data.getString(it).uppercase() }
            nextKeys = map
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Letters that may follow input, or null when the table knows nothing about it.
     */
    fun getNextKeys(input: String): String? = nextKeys[input.uppercase()]

    companion object {
        @JvmStatic
        val instant: KeyBoardSugUtils by lazy { KeyBoardSugUtils() }
    }
}
