/*
 * Shows the installed version name at once, then asks the update server with the app key, channel
 * and installed version code. The body is read as a string on an IO thread and parsed on the main
 * thread, and the result line then says newer, latest or failed. The Disposable links the request
 * to onDestroy.
 */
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
import com.renrofen.cms.bean.UpVersion
import com.renrofen.util.JsonUtils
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
                val offered = JsonUtils.fromJson(body, UpVersion::class.java)
                // A missing or non-numeric versionCode counts as 0, so it is never newer: an
                // offered "105" against installed 104 shows the new-version text, while "abc"
                // shows latest.
                val newer = (offered?.versionCode?.toIntOrNull() ?: 0) > VersionUtil.getVersionCode(this)
                result?.text = if (newer) getString(R.string.version_new, offered?.versionName) else getString(R.string.version_latest)
            }, { result?.text = getString(R.string.version_check_failed) })
    }

    override fun onDestroy() {
        // Disposing before super stops either callback from writing into the TextView of a
        // destroyed activity.
        request?.dispose()
        super.onDestroy()
    }
}
