package com.renrofen.plugin.topbar.viewmodel

import androidx.lifecycle.ViewModel
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.WeatherBean
import com.renrofen.core.log.Logger
import com.renrofen.model.CityCodeManager
import com.renrofen.util.JsonUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TopBar天气获取
 */
class TopBarWeatherModel : ViewModel() {

    private var job: Job? = null

    /**
     * Delivers the current conditions through callback. If loading throws, the callback receives
     * null instead.
     */
    fun loadNowWeather(callback: (nowBean: WeatherBean.ResponseBean.NowBean?) -> Unit) {
        Logger.d(TAG, "getNowWeather")
        val handler = NowWeatherExceptionHandler(callback)
        // The coroutine runs on MainScope, not a scope owned by this ViewModel, so it stops only
        // when release() or a later call to this method cancels it.
        job?.cancel()
        job = MainScope().launch(handler) {
            getNowWeather(callback)
        }
    }
    
    /**
     * The current weather of the device's city from the WEATHER host ("now?location=<city code>");
     * a reply without a weather gives null.
     */
    private suspend fun getNowWeather(callback: (nowBean: WeatherBean.ResponseBean.NowBean?) -> Unit) {
        val url = BootGuide.getBaseUrl("WEATHER") + "now?location=" + CityCodeManager.getCityCode()
        val bean = withContext(Dispatchers.IO) {
            CmsRequests.getJsonSync(url)?.string()?.let { JsonUtils.fromJson(it, WeatherBean::class.java) }
        }
        callback.invoke(bean?.response?.now)
    }

    fun release() {
        Logger.d(TAG, "release: ")
        job?.cancel()
        job = null
    }

    class NowWeatherExceptionHandler(private val callback: (nowBean: WeatherBean.ResponseBean.NowBean?) -> Unit) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Any uncaught failure becomes a null callback, so callers get null rather than a crash.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.e("TopBarWeatherModel", "getNowWeather exception= $exception")
            callback.invoke(null)
        }
    }

    companion object {
        private const val TAG = "TopBarWeatherModel"
    }
}
