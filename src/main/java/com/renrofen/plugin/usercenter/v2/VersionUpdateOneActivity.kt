package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.TextView
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.util.VersionUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Checks for a newer version: shows the installed version and what the update server offers.
 */
class VersionUpdateOneActivity : BaseActivity() {
    private var request: Disposable? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_version_update)
        val current = VersionUtil.getVersionName(this)
        findViewById<TextView>(R.id.tv_version_current)?.text = getString(R.string.version_current, current)
        val result = findViewById<TextView>(R.id.tv_version_result)
        val params = mapOf("appKey" to Libs.get().appKey, "channelCode" to Libs.get().channelId,
            "versionCode" to VersionUtil.getVersionCode(this).toString())
        request = NetClient.upVersion.getUpVersion(params)
            .subscribeOn(Schedulers.io()).map { it.string() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->
                val name = try { JSONObject(body).optJSONObject("data")?.optString("versionName") } catch (e: Exception) { null }
                result?.text = if (name.isNullOrEmpty() || name == current) getString(R.string.version_latest)
                else getString(R.string.version_new, name)
            }, { result?.text = getString(R.string.version_check_failed) })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
