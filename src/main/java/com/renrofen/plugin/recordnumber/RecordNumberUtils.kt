/*
 * Builds region-dependent text from one JSON value that BootGuide.getBaseUrl returns under the key
 * FILING_NUMBER. Each of the four getters fetches and parses that value again into
 * RecordNumberBean. A getter returns its field only when the matching location string contains the
 * region flag; otherwise, or on an exception, it returns an empty string. getRecordText joins all
 * four getters, so one call does four fetches and four parses.
 */
package com.renrofen.plugin.recordnumber

import com.renrofen.cms.BootGuide
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils

/**
 *RecordNumberUtils
 */
object RecordNumberUtils {

    const val TAG = "RecordNumberUtils"

    /**
     * @param locationFlag 地区标识
     */
    @JvmStatic
    fun getIcp(locationFlag: String): String {
        // The check is a substring match. For example, icpLocation "AB,CD" with flag "CD" returns
        // icp. A null bean, a null or empty icpLocation, or a flag that is not contained gives "".
        return try {
            val iRecordNumber = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger.debug(TAG, "record number:$iRecordNumber")
            val bean = JsonUtils.fromJson(iRecordNumber, RecordNumberBean::class.java)
            val icpLocation = bean?.icpLocation
            if (bean != null && !icpLocation.isNullOrEmpty() && icpLocation.contains(locationFlag)) {
                bean.icp
            } else {
                ""
            }
        } catch (e: Exception) {
            // Any failure in fetching or parsing is printed and turned into "", so callers get an
            // empty string instead of an exception.
            e.printStackTrace()
            ""
        }
    }

    /**
     * @param locationFlag 地区标识
     */
    @JvmStatic
    fun getBroadcast(locationFlag: String): String {
        return try {
            val iRecordNumber = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger.debug(TAG, "record number:$iRecordNumber")
            val bean = JsonUtils.fromJson(iRecordNumber, RecordNumberBean::class.java)
            val broadcastLocation = bean?.broadcastLocation
            // Broadcast fields are gated only by broadcastLocation, independently of icpLocation.
            // A region can therefore get the broadcast pair without the ICP pair, or the reverse.
            if (bean != null && !broadcastLocation.isNullOrEmpty() && broadcastLocation.contains(
                    locationFlag)) {
                bean.broadcast
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * @param locationFlag 地区标识
     */
    @JvmStatic
    fun getIcpTitle(locationFlag: String): String {
        return try {
            val iRecordNumber = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger.debug(TAG, "record number:$iRecordNumber")
            val bean = JsonUtils.fromJson(iRecordNumber, RecordNumberBean::class.java)
            val icpLocation = bean?.icpLocation
            // Uses the same icpLocation check as getIcp, so for the same stored value the title
            // and number are both present or both empty.
            if (bean != null && !icpLocation.isNullOrEmpty() && icpLocation.contains(locationFlag)) {
                bean.icpTitle
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * @param locationFlag 地区标识
     */
    @JvmStatic
    fun getBroadcastTitle(locationFlag: String): String {
        return try {
            val iRecordNumber = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger.debug(TAG, "record number:$iRecordNumber")
            val bean = JsonUtils.fromJson(iRecordNumber, RecordNumberBean::class.java)
            val broadcastLocation = bean?.broadcastLocation
            if (bean != null && !broadcastLocation.isNullOrEmpty() && broadcastLocation.contains(
                    locationFlag)) {
                bean.broadcastTitle
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * @param locationFlag 地区标识
     */
    @JvmStatic
    fun getRecordText(locationFlag: String): String {
        // Order is ICP title, ICP number, a fixed run of spaces, broadcast title, broadcast
        // number. If neither location matches, the result is just the spaces.
        return "${getIcpTitle(locationFlag)}${getIcp(locationFlag)}       ${getBroadcastTitle(
            locationFlag)}${getBroadcast(locationFlag)}"
    }

}
