/*
 * Owns the single DmlCenter and starts DML loading once the cached BD, DV and MD values are all
 * present. If any of them is empty, init sets pendingInit and waits for a DeviceKey event. The
 * observer for that event pushes the fresh values into the DML config and re-runs init with retry
 * set. The load listener reports success through the caller's callback, and on the listed
 * empty-field error codes it marks the init as pending again, so the next DeviceKey event retries.
 */
package com.renrofen.extend.dml

import android.content.Context
import android.os.Build
import com.renrofen.ObserverManager
import com.renrofen.cache.CacheManager
import com.renrofen.libary.dml.DML
import com.renrofen.libary.dml.DmlConfig
import com.renrofen.libary.dml.DmlDelegate
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger

/**
 * dml配置
 */
internal class SystemConfig private constructor() {

    /**
     * Shared by every caller through the companion accessor; prepare and all getters act on this
     * one instance.
     */
    private var dmlCenter: DmlCenter = DmlCenter()

    /**
     * Set whenever init is deferred or a load fails on an empty field; the DeviceKey observer
     * re-runs init only while it is set.
     */
    private var pendingInit: Boolean = false

    private var deviceKeyReady: Boolean = false

    companion object {

        @JvmStatic
        val dmlCenter: DmlCenter
            get() = getInstance().dmlCenter

        private const val finalKey = "YOUR_FINAL_KEY"

        /**
         * Created on first use under a lock, so concurrent first calls get the same instance.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SystemConfig()
        }

        @JvmStatic
        fun init(creator: Creator, success: () -> Unit) {
            getInstance().initDml(creator, false, success)
        }

        @JvmStatic
        fun prepare(context: Context?) {
            getInstance().dmlCenter.prepare(context)
        }

        /**
         * 获取单例对象
         *
         * @return 配置对象实例
         */
        private fun getInstance(): SystemConfig {
            return instanceLazy
        }
    }

    /**
     * Factory that DmlLoadListener.create hands on to DML.
     */
    interface Creator {
        fun <T> create(clazz: Class<T>): T
    }

    private fun initDml(creator: Creator, retry: Boolean, success: () -> Unit) {
        val BD = CacheManager.getConfig().getString("BD", "")
        val DV = CacheManager.getConfig().getString("DV", "")
        val MD = CacheManager.getConfig().getString("MD", "")
        // All three values must be non-empty; a single missing value defers the whole init.
        deviceKeyReady = BD.isNotEmpty() && DV.isNotEmpty() && MD.isNotEmpty()
        // Only the first call registers the observer; the retry call made from inside the observer
        // skips this step, so the observer is not added again.
        if (!retry) {
        ObserverManager.getInstance().getObservable("DeviceKey")?.addObserver {
            _, _ ->
                deviceKeyReady = true
                if (pendingInit) {
                    Logger.d("DmlManager", "redo request dml config...")
                    val BD = CacheManager.getConfig().getString("BD", "")
                    val DV = CacheManager.getConfig().getString("DV", "")
                    val MD = CacheManager.getConfig().getString("MD", "")
                    // Any DML config built earlier is updated with the freshly cached values
                    // before the retry.
                    DML.getDmlConfig()?.updateProperty(3, BD)
                    DML.getDmlConfig()?.updateProperty(4, DV)
                    DML.getDmlConfig()?.updateProperty(5, MD)
                    initDml(creator, true, success)
                }
            }
        }
        // Builds the DML config from the app key, the channel, the three cached values and the
        // manufacturer, then starts the load; the result arrives in DmlLoadListener.
        if (deviceKeyReady) {
            Logger.d("DmlManager", "start initialize dmlCenter()")
            val config = DmlConfig.Builder(Libs.get().context)
                .setAppKey(Libs.get().getAppKey()).setChannelCode(Libs.get().getChannelId())
                .setBoard(BD).setDevice(DV).setModel(MD)
                .setManufacturer(Build.MANUFACTURER).setFinalKey(finalKey)
                .build()
            DML.init(config, DmlLoadListener(creator, this, success))
        } else {
            Logger.d("DmlManager", "device key is not ready, initialize later...")
            pendingInit = true
        }
    }

    private class DmlLoadListener(private val creator: Creator,
                                  private val config: SystemConfig,
                                  private val success: () -> Unit) : DmlDelegate {

        override fun <T> create(clazz: Class<T>): T {
            return creator.create(clazz)
        }

        /**
         * Only the six listed codes count as empty-field failures. Any other code is logged as
         * "Other" and leaves the state unchanged, so no retry follows.
         */
        override fun onLoadDmlFailed(errorBean: DML.ErrorBean) {
            Logger.e("DmlManager", "onLoadDmlFailed(bean=$errorBean)")
            var empty = false
            Logger.e("DmlManager", when(errorBean.code) {
                288597 -> {
                    empty = true
                    "Memory Empty"
                }
                288593 -> {
                    empty = true
                    "MF Empty"
                }
                288596 -> {
                    empty = true
                    "MD Empty"
                }
                288595 -> {
                    empty = true
                    "DV Empty"
                }
                288594 -> {
                    empty = true
                    "BD Empty"
                }
                288598 -> {
                    empty = true
                    "FinalKey Empty"
                }
                else ->{
                    empty = false
                    "Other"
                }
            })
            if (empty) {
                // The load is marked as pending and waits for the next DeviceKey event, since
                // retrying with the same values would fail again.
                if (config.deviceKeyReady) {
                    config.deviceKeyReady = false
                    config.pendingInit = true
                } else {
                    config.pendingInit = true
                }
            }
        }

        /**
         * This is the only path that calls the caller's success callback.
         */
        override fun onLoadDmlSuccess() {
            Logger.d("DmlManager", "onLoadDmlSuccess()")
            success()
        }
    }
}
