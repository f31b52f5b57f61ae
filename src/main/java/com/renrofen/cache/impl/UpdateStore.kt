/*
 * Typed accessors for app-update bookkeeping in the "Update" namespace: a download id, an APK
 * path, several text values, a version code and whether the update tip was shown. Reads return 0,
 * an empty string or false when unset. Setters store null as 0 or as an empty string, so an unset
 * value and a cleared one read the same.
 */
package com.renrofen.cache.impl

import com.renrofen.cache.NamespaceProvider
import com.renrofen.cache.NamespacedStore

class UpdateStore(private val dataLocal: NamespaceProvider) : NamespacedStore(NAME, dataLocal) {

    companion object {
        private const val NAME = "Update"
    }

    fun getDownloadId(): Long {
        // 0 doubles as "no download": an unset id and setDownloadId(null) both read as 0.
        return dataLocal.getStore(NAME).getLong("downloadId", 0)
    }

    fun getApkPath(): String {
        return dataLocal.getStore(NAME)
            .getString("apkPath", "")
    }

    fun getUpdateInfo(): String {
        return dataLocal.getStore(NAME)
            .getString("updateInfo", "")
    }

    fun getVersionData(): String {
        return dataLocal.getStore(NAME)
            .getString(
                "versionData",
                ""
            )
    }

    fun getVersionUpdateCountBeanJson(): String {
        return dataLocal.getStore(NAME)
            .getString(
                "versionUpdateCountBeanJson",
                ""
            )
    }

    fun getVersionUpdateVersionCode(): String {
        return dataLocal.getStore(NAME)
            .getString(
                "versionUpdateVersionCode",
                ""
            )
    }

    fun isVersionUpdateTipIsShow(): Boolean {
        return dataLocal.getStore(NAME)
            .getBoolean("versionUpdateTipIsShow", false)
    }

    fun setDownloadId(downloadId: Long?) {
        dataLocal.getStore(NAME).put("downloadId", downloadId ?: 0L)
    }

    fun setApkPath(apkPath: String?) {
        dataLocal.getStore(NAME).put("apkPath", apkPath ?: "")
    }

    fun setUpdateInfo(updateInfo: String?) {
        dataLocal.getStore(NAME).put("updateInfo", updateInfo ?: "")
    }

    fun setVersionUpdateTipIsShow(show: Boolean) {
        dataLocal.getStore(NAME).putBoolean("versionUpdateTipIsShow", show)
    }

    fun setVersionData(versionData: String?) {
        dataLocal.getStore(NAME).put("versionData", versionData ?: "")
    }

    fun setVersionUpdateCountBeanJson(versionUpdateCountBeanJson: String?) {
        // Passes the nullable value on, and the SharedPreferences store turns null into an empty
        // string, as the other setters do explicitly.
        dataLocal.getStore(NAME).put("versionUpdateCountBeanJson", versionUpdateCountBeanJson)
    }

    fun setVersionUpdateVersionCode(versionCode: String) {
        dataLocal.getStore(NAME).put("versionUpdateVersionCode", versionCode)
    }

}
