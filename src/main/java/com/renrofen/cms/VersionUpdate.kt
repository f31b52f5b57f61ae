package com.renrofen.cms

import android.app.Activity
import android.content.Context
import com.renrofen.MainHandler
import com.renrofen.cms.bean.UpVersion
import com.renrofen.cms.service.IUpVersionRetro
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.plugin.details.update.AppUpdater
import com.renrofen.util.JsonUtils
import com.renrofen.util.VersionUtil

/**
 * Asks the VERSION_UP host for the newest version once consent is given; a newer one than this
 * build is offered on the home page (type "3" forces it), at once if it is in front, else when it
 * next comes to the front.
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
                val activity = ActivityStacks.get().currentActivity
                if (ActivityStacks.get().isMainActivity(activity)) {
                    offer(activity!!, version)
                    return
                }
                ActivityStacks.get().addActivityChangeListenr(object : ActivityStacks.ActivityChangeListener {
                    private var offered = false

                    override fun onActivityChange(context: Context) {
                        val current = ActivityStacks.get().currentActivity
                        if (!offered && ActivityStacks.get().isMainActivity(current)) {
                            offered = true
                            // Posted: the listeners are being walked while this one runs.
                            MainHandler.getInstance().post {
                                ActivityStacks.get().removeActivityChangeListenr(this)
                                offer(current!!, version)
                            }
                        }
                    }
                })
            }
        }).execute()
    }

    private fun offer(activity: Activity, version: UpVersion) {
        AppUpdater(activity).show(version, version.type == 3, false, object : AppUpdater.UpdateCallback {
            override fun onResult(result: Boolean) {
            }
        })
    }
}
