/*
 * Runs in the background to wait for the qua string from the manager singleton, URL-decode it and
 * parse it as key=value pairs joined by &. Its BD, MD and DV values and the raw qua go into the
 * config cache. DV_MD_BD becomes the device key, which is stored in the user store and pushed to
 * observers under DeviceKey. After that the sensor super properties are refreshed. doInBackground
 * returns true on success and false on any exception.
 */
package com.renrofen

import android.os.AsyncTask
import android.text.TextUtils
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.SensorData
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

class PreparePropertiesTask : AsyncTask<String, Int, Boolean>() {

    private fun setDeviceProperties(para: String, qua: String) {
        val jsonObject = JSONObject()
        for (s in para.split("&".toRegex()).toTypedArray()) {
            val ss = s.split("=".toRegex()).toTypedArray()
            // Pairs without = are skipped, and for a=b=c only b is kept.
            if (ss.size > 1) {
                try {
                    jsonObject.put(ss[0], ss[1])
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        CacheManager.getConfig().put("BD", jsonObject.optString("BD"))
        CacheManager.getConfig().put("MD", jsonObject.optString("MD"))
        CacheManager.getConfig().put("DV", jsonObject.optString("DV"))
        CacheManager.getConfig().put("QUA", qua)
        // For example, BD=x&MD=y&DV=z gives the key z_y_x.
        val deviceKey = String.format("%s_%s_%s", jsonObject.optString("DV"),
                jsonObject.optString("MD"), jsonObject.optString("BD"))
        CacheManager.getUserStore().setDeviceKey(deviceKey)
        ObserverManager.getInstance().notifyObservers("DeviceKey", deviceKey)
        Logger.debug(TAG, "deviceKey=" + deviceKey)
    }

    override fun doInBackground(vararg params: String): Boolean {
        try {
            var qua: String = TencentManager.getInstance().qua
            var i = 0
            // Polls up to 20 more times and sleeps 500 ms after each read, so the wait lasts about
            // 10 seconds at most. Parsing still proceeds if qua is still empty afterwards.
            while (i < 20 && TextUtils.isEmpty(qua)) {
                Logger.debug(TAG, "read Qua($i)")
                qua = TencentManager.getInstance().qua
                Thread.sleep(500)
                i++
            }
            Logger.debug(TAG, "getQua=$qua")
            val str: String = URLDecoder.decode(qua, "utf-8")
            setDeviceProperties(str, qua)
            SensorData.updateDynamicSuperProperties()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    companion object {
        const val TAG = "PrepareProperties"
    }
}
