package com.renrofen.host.libary

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renrofen.AppContextHolder

/**
 * Asks once per process for a runtime permission the start needs, and tells the listeners when
 * the answer comes back.
 */
class PermissionCheckHelper private constructor() {

    interface PermissionListener {
        fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    }

    private val listeners = mutableListOf<PermissionListener>()
    private var requested = false

    /** True while storage is not granted and it has not been asked for yet. */
    fun needRequestPermission(): Boolean {
        if (requested || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val context = AppContextHolder.getApplication() ?: return false
        return ContextCompat.checkSelfPermission(context, STORAGE) != PackageManager.PERMISSION_GRANTED
    }

    /** Issues the request; true when the answer is to be awaited in onRequestPermissionsResult. */
    fun requestPermission(activity: Activity?, permission: String, requestCode: Int): Boolean {
        if (activity == null) return false
        requested = true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return true
    }

    fun addListener(listener: PermissionListener) {
        listeners.add(listener)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        listeners.toList().forEach { it.onPermissionResult(requestCode, permissions, grantResults) }
        listeners.clear()
    }

    companion object {
        private const val STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        private val instance = PermissionCheckHelper()

        @JvmStatic
        fun get(): PermissionCheckHelper = instance
    }
}
