package com.renrofen.cms.util

import com.renrofen.ContentConverter
import com.renrofen.TimeUtil
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.TencentContent
import com.renrofen.util.CmsLiveUtil
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Time checks of live slots.
 */
object CmsUtil {
    /**
     * Whether now lies between start and end ("yyyy-MM-dd HH:mm:ss", on the servers' GMT+8 clock as
     * DateUtil and TimeUtils write them); serverTime takes now from the server clock. Unparsable
     * times give false.
     */
    @JvmStatic
    fun checkInTime(start: String?, end: String?, serverTime: Boolean): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+08:00") }
        return try {
            val now = if (serverTime) TimeUtil.currentTimeMillis() else System.currentTimeMillis()
            format.parse(start ?: "")!!.time <= now && now <= format.parse(end ?: "")!!.time
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Mode 0: the slot is on now; mode 1: it has not started yet.
     */
    @JvmStatic
    @JvmOverloads
    fun checkLiveParam(param: LiveParam, mode: Int = 0): Boolean {
        val dates = CmsLiveUtil.parseLiveDates(param)
        val start = dates[0] ?: return false
        val end = dates[1] ?: return false
        val now = TimeUtil.currentTimeMillis()
        return if (mode == 1) now < start.time else now in start.time..end.time
    }

    @JvmStatic
    fun translateToTencent(content: Content?): TencentContent? = ContentConverter.toTencentContent(content)
}
