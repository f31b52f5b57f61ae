/*
 * Handles external launch requests as a ParseListener. onParse records the launch origin for
 * sensor analytics and keeps panel extras, and onJump clears the activity stack before routing.
 * Panel actions open MainActivity directly. Other actions are logged through UpLogProxy and handed
 * to ActionRouter, whose answer becomes the return value.
 */
package com.renrofen.host

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.renrofen.MainHandler
import com.renrofen.action.ActionRouter
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.external.ParseListener
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.pub.uplog.UpLogProxy
import tv.newtv.cboxtv.ActiveAuthManager
import tv.newtv.cboxtv.MainActivity

class SensorJumpRouter(val context: Context) : ParseListener {
    override fun onParse(id: String?, type: String?, extra: String?, fourth: String?, fifth: String?) {
        trackAppOrigin("是")
        // Extras are kept for ActiveAuthManager only for a panel request with no id.
        if ("panel" == type && TextUtils.isEmpty(id)) {
            ActiveAuthManager.extraParams = extra
        }
    }

    /**
     * Any failure is printed and swallowed, so parsing carries on.
     */
    private fun trackAppOrigin(is_start: String) {
        try {
            Logger.debug("SensorStart", "AppOrigin: $is_start")
            // Jumps to the inner panel leave SensorData.is_start unchanged; the cache below is
            // written either way.
            if (!Constant.isInnerJumpPanel) {
                SensorData.is_start = is_start
            }

            // The appOrigin event goes out 800 ms later on the main handler, after the public
            // values below have been set.
            MainHandler.getInstance().postDelayed({ trackAppOriginEvent() }, 800)

            val pubDataRePageId = SensorDataSdk.PubData("rePageID", "")
            val pubDataRePageName = SensorDataSdk.PubData("rePageName", "外部跳转")
            val pubDataPlaySource = SensorDataSdk.PubData("playSource", "外部跳转")
            val pubDataPageType = SensorDataSdk.PubData("pageType", "外部跳转")
            SensorDataSdk.setPubValue(pubDataRePageId, pubDataRePageName, pubDataPlaySource, pubDataPageType)

            CacheManager.getConfig().put("is_start", is_start)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onJump(action: String?, params: String?, from: String?, to: String?): Boolean {
        // Every jump, panel or not, first finishes all tracked activities.
        ActivityStacks.get().finishAllActivity()
        if ("panel" == action) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK is required because context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("action_from", true)
            intent.putExtra("action", action)
            intent.putExtra("params", params)
            context.startActivity(intent)
            return true
        }
        uploadJumpLog(from, to, params)
        val r = ActionRouter.canHandle(context, action, params)
        if (!r) {
            Logger.error("Application", "跳转页面失败。 action=$action params=$params")
        }
        return r
    }

    /**
     * Clears the topic public values, then uploads a comma-joined record with code 68. For
     * example, from="home", params="id=5", to="detail" gives "1,home,id=5,detail"; a null part is
     * written as "null".
     */
    private fun uploadJumpLog(from: String?, to: String?, params: String?) {
        try {
            var topicID = SensorDataSdk.PubData("topicID", "")
            var topicName = SensorDataSdk.PubData("topicName", "")
            var topicPosition = SensorDataSdk.PubData("topicPosition", "")
            var masterplateid = SensorDataSdk.PubData("masterplateid", "")
            val recommendPosition = SensorDataSdk.PubData("recommendPosition", "")
            SensorDataSdk.setPubValue(topicID, topicName, topicPosition, masterplateid, recommendPosition);

            val builder = StringBuilder(32)
            builder.append("1,")
            builder.append(from)
            builder.append(",")
            builder.append(params)
            builder.append(",")
            builder.append(to)

            builder.trimToSize()
            UpLogProxy.getInstance().uploadLog(68, builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private fun trackAppOriginEvent() {
            SensorDataSdk.getRootSensorTarget()?.trackEvent("appOrigin")
        }
    }

}
