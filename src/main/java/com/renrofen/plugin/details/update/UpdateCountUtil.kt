/*
 * Keeps one UpdateCountBean as JSON in the update store and compares epoch-millisecond times by
 * day and by week. Saving and loading go through JsonUtils. Clearing stores an empty string, and
 * the next load then returns a new UpdateCountBean instead of parsing. The date checks use the
 * default zone and locale from Calendar.getInstance.
 */
package com.renrofen.plugin.details.update

import com.renrofen.core.log.Logger
import com.renrofen.cache.CacheManager
import com.renrofen.util.JsonUtils
import java.util.Calendar

object UpdateCountUtil {

    @JvmStatic
    fun clearUpdateCountBean() {
        Logger.e("UpdateCountUtil", "clearUpdateCountBean")
        CacheManager.getUpdateStore().setVersionUpdateCountBeanJson("")
    }

    @JvmStatic
    fun getUpdateCountBean(): UpdateCountBean? {
        val json = CacheManager.getUpdateStore().getVersionUpdateCountBeanJson()
        Logger.e("UpdateCountUtil", "getUpdateCountBean json=$json")
        // The empty-string branch pairs with clearUpdateCountBean, so a cleared or never-saved
        // store yields a new bean.
        return if (json.isNotEmpty()) JsonUtils.fromJson(json, UpdateCountBean::class.java) else UpdateCountBean()
    }

    @JvmStatic
    fun isSameDay(firstMillis: Long, secondMillis: Long): Boolean {
        val first = Calendar.getInstance()
        first.timeInMillis = firstMillis
        val second = Calendar.getInstance()
        second.timeInMillis = secondMillis
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so only the calendar date
        // is compared and the time of day is ignored.
        return first.get(1) == second.get(1) && first.get(2) == second.get(2) && first.get(5) == second.get(5)
    }

    @JvmStatic
    fun isSameWeek(firstMillis: Long, secondMillis: Long): Boolean {
        val second = Calendar.getInstance()
        // Field 6 is DAY_OF_YEAR, and this value is replaced when the millis are set; Monday is
        // set as the week start before the millis, so week numbers count from Monday.
        second.set(6, 1)
        second.firstDayOfWeek = Calendar.MONDAY
        second.timeInMillis = secondMillis
        val first = Calendar.getInstance()
        first.set(6, 1)
        first.firstDayOfWeek = Calendar.MONDAY
        first.timeInMillis = firstMillis
        // Positive when second falls in a later year than first; the comparison below depends on
        // this sign.
        val yearDiff = second.get(1)-first.get(1)
        // Times 8 or more days apart can never share a week, so they are rejected before any week
        // numbers are read.
        if (Math.abs(secondMillis - firstMillis) >= 8L * 24 * 60 * 60 * 1000) {
            return false
        }
        if (0 == yearDiff) {
            // did be same year
            return first.get(Calendar.WEEK_OF_YEAR) == second.get(Calendar.WEEK_OF_YEAR)
        } else if (1 == yearDiff) {
            // did be succedent year
            if (first.get(Calendar.MONTH) == Calendar.DECEMBER) {
                // A December first date and a next-year second date match only when Calendar gives
                // both the same week number, as when the late-December week is already counted as
                // week 1.
                return first.get(Calendar.WEEK_OF_YEAR) == second.get(Calendar.WEEK_OF_YEAR)
            }
        } else if (-1 == yearDiff) {
            // did be forward year
            if (second.get(Calendar.MONTH) == Calendar.DECEMBER) {
                // Mirror of the case above, with second as the December date and first in the
                // following year.
                return first.get(Calendar.WEEK_OF_YEAR) == second.get(Calendar.WEEK_OF_YEAR)
            }
        }
        // Reached when the years are two or more apart, or when the year changes but the earlier
        // date is not in December.
        return false
    }

    @JvmStatic
    fun saveUpdateCountBean(bean: UpdateCountBean?) {
        if (null != bean) {
            val json = JsonUtils.toJson(bean)
            Logger.e("UpdateCountUtil", "saveUpdateCountBean json=$json")
            CacheManager.getUpdateStore().setVersionUpdateCountBeanJson(json)
        }
    }
}
