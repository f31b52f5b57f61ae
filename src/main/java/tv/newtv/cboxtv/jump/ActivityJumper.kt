package tv.newtv.cboxtv.jump

import android.os.Bundle
import com.renrofen.action.ActionRouter
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.AppContextHolder
import java.util.function.Consumer

/**
 * Opens the screen a clicked item points at: the item (a Program, a content bean, a Bundle of jump
 * keys or a map of external jump params) becomes a jump Bundle that ActionRouter hands to
 * JumpHelper.
 */
object ActivityJumper {

    /** External param names and the bundle keys JumpHelper reads for them. */
    private val KEYS = mapOf(
        "actionType" to "action_type", "contentType" to "content_type",
        "contentUUID" to "content_uuid", "contentId" to "content_uuid",
        "actionURI" to "action_uri", "actionUri" to "action_uri", "focusId" to "focusId"
    )

    @JvmStatic
    fun jump(data: Any?): Boolean = jumpWithBundle(data, null)

    /** Like jump, with [params] filling extra keys into the bundle before it is routed. */
    @JvmStatic
    fun jumpWithBundle(data: Any?, params: Consumer<Bundle>?): Boolean {
        val bundle = toBundle(data) ?: return false
        params?.accept(bundle)
        return ActionRouter.routeBundle(AppContextHolder.getContext(), bundle)
    }

    @JvmStatic
    fun toBundle(data: Any?): Bundle? = when (data) {
        is Bundle -> data
        is Program -> programBundle(data)
        is RaceContent -> detailBundle(data.contentType, data.contentId)
        is com.renrofen.cms.bean.SubContent -> detailBundle(data.contentType, data.contentID)
        is com.renrofen.cms.bean.AutoThemeSuggest.DataBean -> detailBundle(data.contentType, data.contentId)
        is Map<*, *> -> Bundle().apply {
            data.forEach { (k, v) ->
                val key = KEYS[k.toString()] ?: k.toString()
                if (key == "action_from") putBoolean(key, v == "1" || v == "true")
                else putString(key, v?.toString())
            }
            if (!containsKey("page_uuid")) putString("page_uuid", getString("content_uuid"))
        }
        else -> null
    }

    private fun detailBundle(contentType: String?, contentId: String?) = Bundle().apply {
        putString("action_type", "OPEN_DETAILS")
        putString("content_type", contentType)
        putString("content_uuid", contentId)
        putString("page_uuid", contentId)
    }

    private fun programBundle(item: Program) = Bundle().apply {
        putString("content_type", item.l_contentType ?: item.contentType)
        putString("content_uuid", item.l_id)
        putString("page_uuid", item.l_id)
        putString("action_type", item.l_actionType)
        putString("action_uri", item.l_actionUri)
        putString("default_uuid", item.l_uuid)
        putString("focusParam", item.l_focusParam)
        putString("content_child_uuid", item.l_focusId)
        putString("title", item.title)
        putBoolean("action_from", false)
        putBoolean("action_ad_entry", false)
        putString("apkParam", item.apkParam)
        putString("productId", item.productId)
        putString("weexUri", item.weexUri)
    }
}
