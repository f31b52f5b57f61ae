package com.renrofen.cms

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.service.ICornerRetro
import com.renrofen.pub.bean.CornerItem
import com.renrofen.util.JsonUtils

/**
 * The corner badges (superscripts) the CMS configures (corner/corner.json). Each rule names a
 * field of the item it marks and the value that field must hold, e.g. vipFlag "1".
 */
class SuperScriptManager private constructor() {
    private class Rule {
        var cornerId: String? = null
        var cornerImg: String? = null
        var cornerVImg: String? = null
        var cornerPosition: String? = null
        var field: String? = null
        var value: String? = null
    }

    @Volatile
    private var rules: List<Rule> = emptyList()

    fun init(context: Context) {
        Request.create(ICornerRetro::class.java).getCorner(CmsLibary.getAppKey(), CmsLibary.getChannelId())
                .let { request ->
                    Executor(request, object : CmsResultCallback {
                        override fun onCmsResult(result: String?, reqId: Long) {
                            val model = JsonUtils.fromJsonType<ModelResult<List<Rule>>?>(result, object : TypeToken<ModelResult<List<Rule>>>() {}.type)
                            rules = model?.data ?: emptyList()
                        }
                    }).execute()
                }
    }

    fun getSuperscriptInfoById(id: String?): CornerItem? = rules.firstOrNull { it.cornerId == id }?.let { toItem(it) }

    /**
     * The corners whose rule the target meets; position, when not 0, keeps those of that corner
     * position only.
     */
    fun findSuitCornerItem(target: Any?, position: Int): MutableList<CornerItem> {
        if (target == null) {
            return ArrayList()
        }
        return rules.filter { rule ->
            (position == 0 || rule.cornerPosition == position.toString()) && rule.value != null && rule.value == read(target, rule.field)
        }.mapTo(ArrayList()) { toItem(it) }
    }

    private fun toItem(rule: Rule) = CornerItem().apply {
        cornerId = rule.cornerId
        cornerImg = rule.cornerImg
        cornerVImg = rule.cornerVImg
        cornerPosition = rule.cornerPosition
    }

    /**
     * The value of a bean property: its getter, else its field, as text.
     */
    private fun read(target: Any, field: String?): String? {
        if (field.isNullOrEmpty()) {
            return null
        }
        val getter = "get" + field[0].uppercaseChar() + field.substring(1)
        return try {
            target.javaClass.getMethod(getter).invoke(target)?.toString()
        } catch (e: ReflectiveOperationException) {
            try {
                target.javaClass.getField(field).get(target)?.toString()
            } catch (e: ReflectiveOperationException) {
                null
            }
        }
    }

    companion object {
        private val instance = SuperScriptManager()

        @JvmStatic
        fun getInstance(): SuperScriptManager = instance
    }
}
