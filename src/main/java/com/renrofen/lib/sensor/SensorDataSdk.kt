/*
 * Acts as the single entry point for page tracking, built on SensorDataFactory nodes keyed by
 * sensorKey. init loads the remote properties, opens the "root" node, registers the "Heartbeat"
 * event and can start a periodic heartbeat. A page calls beginSensorTrack when it opens and
 * endSensorTrack when it closes; parameters set with setNextSensorData or setNextSensorValue are
 * cached under the current key and copied into the next page's node when that page begins. The
 * heartbeat runs on IntervalAlarmTask below Android 13 and on a coroutine interval job from
 * Android 13 on, and both paths end in onTaskTimeOver.
 */
package com.renrofen.lib.sensor

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlin.ReplaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.json.JSONObject

object SensorDataSdk : IntervalAlarmTask.OnTaskTimeOver {

    /**
     * Shared by the remote property loading in init and by the heartbeat job, so both run on the
     * main dispatcher; nothing in this object cancels the scope itself.
     */
    private var workScope: CoroutineScope = MainScope()

    /**
     * A non-null task or job stops beginHeartBeat from starting a second timer, and
     * cancelHeartBeat resets both to null so the heartbeat can be started again.
     */
    private var mIntervalAlarmTask: IntervalAlarmTask? = null

    private var intervalJob: Job? = null

    /**
     * A key and value for setPubValue, which stores them on the root node; the two-argument
     * constructor sets inner to false.
     */
    class PubData {
        var key: String = ""
        var value: Any? = null
        var inner:Boolean? = false

        constructor(k: String, v: Any?) : this(k, v, false)

        constructor(k:String, v:Any?, inner:Boolean){
            key = k
            value = v
            this.inner = inner
        }
    }


    /**
     * 初始化埋点SDK: 加载远程属性配置, 开启根节点跟踪, 按配置启动心跳上报
     */
    @JvmStatic
    fun init(configuration: Configuration?) {
        //初始化神策远程属性配置
        configuration?.loadPropertiesWithScope(workScope)
        // The root node is opened before any page, so getRootSensorTarget and the heartbeat have a
        // node to use.
        SensorDataFactory.begin("root", "root")
        appendEvent("Heartbeat")
        //进入app便启动默认的心跳上报
        configuration?.let { config ->
            config.context?.takeIf { config.isEnableOnlineHeartBeat }?.run {
                beginHeartBeat(this, config.onlineHeartBeatDelay)
            }
        }
    }

    /**
     * 启动心跳上报的相关逻辑
     *
     * @param time 心跳上报间隔时间
     */
    @JvmStatic
    fun beginHeartBeat(context: Application?, time: Long) {
        // Below API 33 the alarm task needs an Application, so a null context or a time of 0 or
        // less starts nothing and logs nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (mIntervalAlarmTask == null && time > 0 && context != null) {
                mIntervalAlarmTask =
                    IntervalAlarmTask(context).setTimeDelay(time).setTaskTimeOver(this@SensorDataSdk)
                mIntervalAlarmTask?.start()
                SensorLog.d("SensorDataSdk", "begin Online heartbeat(delay=$time)")
            }
        } else {
            // From API 33 on, no context is needed: a null context is passed on to onTaskTimeOver,
            // which does not read it. The job is launched with 0 and time as arguments.
            if (intervalJob == null && time > 0) {
                intervalJob = launchIntervalAsync(workScope, 0, time) {
                    onTaskTimeOver(context)
                }
            }
        }
    }

    /**
     * 取消心跳上报的相关逻辑
     */
    @JvmStatic
    fun cancelHeartBeat() {
        mIntervalAlarmTask?.run {
            destroy()
            mIntervalAlarmTask = null
        }
        intervalJob?.cancel()
        intervalJob = null
    }

    /**
     *  该方法即将废弃
     */
    @JvmStatic
    @Deprecated(
        "方法即将弃用，请使用Builder方式设置setEnableLog设置",
        ReplaceWith("com.renrofen.lib.sensor.Configuration.Builder.setEnableLog(Boolean)")
    )
    fun setEnableLog(enableLog: Boolean) {
        SensorLog.enable = enableLog
    }

    /**
     * 将事件添加到埋点sdk中
     */
    @JvmStatic
    fun appendEvent(event: String, vararg params: String) {
        SensorConfig.addTrackEvent(event, *params)
    }

    /**
     * 开始页面的埋点跟踪, 并注入上一个页面缓存的节点参数
     */
    @JvmStatic
    fun beginSensorTrack(context: Context?) {
        // activity resolves the context. A null result only logs and prints a stack trace, while a
        // non-null one that does not implement ISensorData throws.
        var ctx = activity(context)
        SensorLog.e("SensorDataLib", "beginSensorTrack(context = $ctx)")
        if (ctx != null) {
            if (ctx !is ISensorData) {
                throw IllegalArgumentException("beginSensorTrack() context is not implement ISensorData")
            }
            // The key is read before begin, so it names the node that was current when this page
            // opened and its cached next-page data is found.
            val preSensorKey = SensorDataFactory.getCurSensorKey()
            SensorDataFactory.begin(ctx.sensorKey, ctx::class.java.simpleName)
            //注入上一个页面的节点参数
            val nextData = NextStackCache.get().getStackCacheData(preSensorKey)
            nextData?.run {
                val target = getSensorTarget(ctx)
                // Each cached key is copied onto the new page's node. If the target is null, the
                // values are dropped, but the cache is still cleared below.
                this.keys().forEach { k ->
                    target?.putValue(k, nextData.get(k))
                }
                // Clearing the cache stops the same parameters from being injected into a later
                // page as well.
                NextStackCache.get().clearStackCache(preSensorKey)
            }
        } else {
            SensorLog.e("SensorDataLib", "beginTrack() context==null")
            printCallStack()
        }
    }

    @JvmStatic
    fun getConfiguration(): Configuration? {
        return Configuration.get()
    }

    @JvmStatic
    fun updateOnlineHeartBeatConfig(onLineHeartBeatConfig: OnLineHeartBeatConfig?) {
        Configuration.get()?.updateOnlineHeartBeatConfig(onLineHeartBeatConfig)
    }

    /**
     * 结束该页面的埋点跟踪, 并清理该页面缓存的节点参数
     */
    @JvmStatic
    fun endSensorTrack(context: Context?) {
        val ctx = activity(context)
        if (ctx != null) {
            SensorLog.e("SensorDataLib", "endSensorTrack(context = $ctx)")
            if (ctx !is ISensorData) {
                throw IllegalArgumentException("endSensorTrack() context is not implement ISensorData")
            }
            SensorDataFactory.end(ctx.sensorKey, ctx::class.java.simpleName)
            // Drops any next-page data this page cached but no page used, so it does not outlive
            // the page.
            NextStackCache.get().clearStackCache(ctx.sensorKey)
        } else {
            SensorLog.e("SensorDataLib", "endTrack() context==null")
            printCallStack()
        }
    }

    /**
     * 开启数据提交线程, 并立即flush神策数据
     */
    @JvmStatic
    fun startTrackThread() {
        SensorDataFactory.beginTrackThread()
        // The flush comes right after the track thread is enabled, so events queued before are
        // sent at once.
        SensorsDataAPI.sharedInstance().flush()
    }

    /**
     * 关闭数据提交线程
     */
    @JvmStatic
    fun stopTrackThread() {
        SensorDataFactory.disableTrackThread()
    }

    /**
     * 简化的埋点行为
     */
    @JvmStatic
    fun trackEvent(context: Context?, event: String) {
        getSensorTarget(context)?.trackEvent(event)
    }

    /**
     * 简化的埋点行为
     */
    @JvmStatic
    fun trackEvent(context: Context?, event: String, data: JSONObject?) {
        getSensorTarget(context)?.trackEvent(event, data)
    }

    /**
     * 获取ISensorTarget 用于解析Data读取或设置数据
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getSensorTarget(context: Context?): ISensorTarget? {
        val ctx = activity(context)
        return if (ctx != null) {
            SensorLog.e("SensorDataLib", "getSensorTarget(context = $ctx)")
            if (ctx is ISensorData) {
                SensorDataFactory.getSensorItem(ctx.sensorKey)
            } else {
                throw IllegalArgumentException("getSensorTarget(context) context is not implement ISensorData")
            }
        } else {
            SensorLog.e("SensorDataLib", "getSensor() context==null")
            printCallStack()
            null
        }
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getSensorTarget(sensorKey: String?): ISensorTarget? {
        return SensorDataFactory.getSensorItem(sensorKey)
    }

    /**
     * 获取根SensorTarget, 用于全局参数设置
     */
    @JvmStatic
    fun getRootSensorTarget(): ISensorTarget? {
        return SensorDataFactory.getSensorItem("root")
    }

    @JvmStatic
    fun setPubValue(vararg values: PubData) {
        // Public values are always written to the root node, so they apply globally rather than to
        // one page.
        PubDataCenter.put("root", "root",  *values)
    }

    /**
     * 设置下一个页面的节点参数
     *
     * @param jobj
     */
    @JvmStatic
    fun setNextSensorData(jobj: JSONObject?) {
        val key = SensorDataFactory.getCurSensorKey()
        SensorLog.d(
            "SensorDataLib",
            "setNextSensorData(key=$key jsonObject = $jobj)"
        )
        // The data is stored on the current node and read by the next beginSensorTrack.
        getSensorTarget(key)?.setNextSensorParam(jobj)
    }

    /**
     * 从当前节点读取指定key的值, 作为下一个页面的节点参数
     * @param param
     */
    @JvmStatic
    fun setNextSensorValue(vararg param:String){
        val key = SensorDataFactory.getCurSensorKey()
        SensorLog.d(
            "SensorDataLib",
            "setNextSensorValue(sensorKey=$key params = $param)"
        )
        // For example, with a=1 on the current node and no b, the call ("a","b") sends {"a":1},
        // because JSONObject.put with a null value removes that key. With no current target, an
        // empty object is still passed on.
        val nextData = JSONObject()
        getSensorTarget(key)?.let {
            param.forEach { key ->
                nextData.put(key, it.getValue(key))
            }
        }
        setNextSensorData(nextData)
    }


    private fun printCallStack() {
        SensorLog.e("SensorDataLib", Log.getStackTraceString(Throwable("context is null")))
    }

    /**
     * Each tick tracks "Heartbeat" on the root node, whatever context is passed in.
     */
    override fun onTaskTimeOver(context: Context?) {
        SensorLog.d("SensorDataSdk", "online heatBeat invoke()")
        //发送神策心跳事件
        getRootSensorTarget()?.trackEvent("Heartbeat")
    }
}
