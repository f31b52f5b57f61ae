package com.renrofen.model

import com.renrofen.cache.CacheManager
import com.renrofen.cms.Request
import com.renrofen.cms.bean.CityCode
import com.renrofen.cms.service.IClockRetro
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The city and province of this device, as the CITY_CODE host answers them; kept in the config
 * store so that later starts have them at once.
 */
object CityCodeManager {
    private const val KEY_CITY_CODE = "city_code"
    private const val KEY_PROVINCE_CODE = "province_code"

    @JvmStatic
    val instance: CityCodeManager
        get() = this

    @JvmStatic
    fun getCityCode(): String = CacheManager.getConfig().getString(KEY_CITY_CODE, "")

    @JvmStatic
    fun getProvinceCode(): String = CacheManager.getConfig().getString(KEY_PROVINCE_CODE, "")

    @JvmStatic
    fun hasCityCode(): Boolean = getCityCode().isNotEmpty()

    /**
     * Asks the CITY_CODE host and keeps a successful answer (statusCode "1").
     */
    suspend fun loadCityCode(): CityCode? {
        val cityCode = Request.create(IClockRetro::class.java).getCityCode()
        if (cityCode != null && cityCode.statusCode == "1") {
            CacheManager.getConfig().put(KEY_CITY_CODE, cityCode.cityCode ?: "")
            CacheManager.getConfig().put(KEY_PROVINCE_CODE, cityCode.provinceCode ?: "")
        }
        return cityCode
    }

    /**
     * Runs loader off the main thread and reports its answer, or its failure, on the main thread.
     */
    fun requestCityCode(loader: suspend () -> CityCode?, callback: Callback.() -> Unit) {
        val result = Callback().apply(callback)
        MainScope().launch {
            try {
                result.success?.invoke(withContext(Dispatchers.IO) { loader() })
            } catch (e: Exception) {
                result.error?.invoke("2003,001", e.message, e)
            }
        }
    }

    class Callback {
        internal var success: ((CityCode?) -> Unit)? = null
        internal var error: ((String?, String?, Throwable?) -> Unit)? = null

        fun onSuccess(block: (CityCode?) -> Unit) {
            success = block
        }

        fun onError(block: (String?, String?, Throwable?) -> Unit) {
            error = block
        }
    }
}
