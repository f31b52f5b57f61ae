package com.renrofen.cms

import android.content.Context
import com.renrofen.cms.bean.UpVersion
import com.renrofen.cms.service.IUpVersionRetro
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.plugin.details.update.AppUpdater
import com.renrofen.util.JsonUtils
import com.renrofen.util.VersionUtil

/**
 * Asks the VERSION_UP host for the newest version once consent is given; a newer one than this
 * build is offered on the current screen (type "3" forces it).
 */
object VersionUpdate {
    @JvmStatic
    fun init(context: Context) {
        val current = VersionUtil.getVersionCode(context)
        val params = mapOf("appKey" to CmsLibary.getAppKey(), "channelCode" to CmsLibary.getChannelId(), "versionCode" to current.toString())
        Executor(Request.create(IUpVersionRetro::class.java).getUpVersion(params), object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                val version = JsonUtils.fromJson(result, UpVersion::class.java) ?: return
                if ((version.versionCode?.toIntOrNull() ?: 0) <= current) {
                    return
                }
                val activity = ActivityStacks.get().currentActivity ?: return
                AppUpdater(activity).show(version, version.type == 3, false, object : AppUpdater.UpdateCallback {
                    override fun onResult(result: Boolean) {
                    }
                })
            }
        }).execute()
    }
}
