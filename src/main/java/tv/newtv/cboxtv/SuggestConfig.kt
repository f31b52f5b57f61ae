package tv.newtv.cboxtv

import com.renrofen.cms.BootGuide

/**
 * The page ids of the recommendation panels under a detail page, by the programme's type name:
 * the boot guide's "SUGGEST_IDS_<type>" (or "SUGGEST_IDS") as comma-separated ids.
 */
class SuggestConfig private constructor() {

    fun getSuggestIds(typeName: String?): Array<String>? {
        val value = BootGuide.getBaseUrl("SUGGEST_IDS_${typeName ?: ""}").ifEmpty { BootGuide.getBaseUrl("SUGGEST_IDS") }
        return if (value.isEmpty()) null else value.split(",").map { it.trim() }.toTypedArray()
    }

    companion object {
        private val instance = SuggestConfig()

        @JvmStatic
        fun getInstance(): SuggestConfig = instance
    }
}
