package com.renrofen.plugin.usercenter.v2.Pay

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The confirm step of renewal prices: the settings come from the server, and the pay code of such
 * a price stays covered until its confirm has been shown the configured number of times. The
 * counts are kept per day in the config store.
 */
object PayConfirmController {
    private const val KEY_COUNTS = "pay_confirm_counts"
    private const val KEY_DAY = "pay_confirm_day"

    private val configs = HashMap<String, PricePayConfirmConfig>()
    private val counts = HashMap<String, Int>()

    fun fetchPayConfirmStrategy() {
        MainScope().launch(CoroutineExceptionHandler { _, _ -> }) {
            UserCenterRequest.confirmPay()?.response?.forEach { config -> config.priceId?.let { configs[it] = config } }
        }
    }

    fun getPayConfirmStrategyByPriceId(prdId: Int?, priceId: String?): PricePayConfirmConfig? =
        configs[priceId]?.takeIf { it.prdId == null || it.prdId == prdId }

    /** Whether the price's pay code is still to be covered. */
    fun isNeedBlockPayQRCode(prdId: Int?, priceId: String?): Boolean {
        val config = getPayConfirmStrategyByPriceId(prdId, priceId) ?: return false
        return (counts[priceId] ?: 0) < config.times
    }

    /** The confirm of the price was shown once more. */
    fun addPayConfirmUsedCountByPriceId(priceId: String?) {
        priceId ?: return
        counts[priceId] = (counts[priceId] ?: 0) + 1
    }

    /** The price was ordered after its confirm, so its code is no longer covered. */
    fun setPayConfirmUsedCountByPriceId(priceId: String?) {
        priceId ?: return
        counts[priceId] = maxOf(counts[priceId] ?: 0, configs[priceId]?.times ?: 0)
    }

    fun savePayConfirmCountEveryPrice() {
        CacheManager.getConfig().put(KEY_COUNTS, JSONObject(counts as Map<*, *>).toString())
    }

    /** Loads today's counts; counts of an earlier day are dropped. */
    fun resetConfirmUserCountIfNecessary() {
        counts.clear()
        if (CacheManager.getConfig().getString(KEY_DAY, "") != today()) return
        val json = try { JSONObject(CacheManager.getConfig().getString(KEY_COUNTS, "{}")) } catch (e: Exception) { JSONObject() }
        json.keys().forEach { counts[it] = json.optInt(it) }
    }

    fun clearPayConfirmConfig() = configs.clear()

    fun saveTimeStamp() {
        CacheManager.getConfig().put(KEY_DAY, today())
    }

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
}
