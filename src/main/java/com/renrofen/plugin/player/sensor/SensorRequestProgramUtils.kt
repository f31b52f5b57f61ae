/*
 * Writes the current program's identity into the SensorDataSdk target under eight fixed keys: an
 * ID and name pair each for program set, group, theme and TV show. setProgramValue stores its
 * content bean in cachedContent, and getProgramId and getProgramName then read from that cached
 * object by content type, so the cache must be assigned before those lookups. One pair gets values
 * and the other three are written as empty strings, clearing values left by an earlier program;
 * unrecognised types clear all eight. setVideoProgramValue does the same from a VideoDataStruct
 * but only recognises TV types.
 */
package com.renrofen.plugin.player.sensor

import android.content.Context
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.player.model.VideoDataStruct
import com.renrofen.core.log.Logger

object SensorRequestProgramUtils {

    const val TAG = "SensorRequestProgramUtils"

    /**
     * Callable from Java as a static method. If mTagContent is null or any other type, contentType
     * stays "" and falls to the branch that blanks every key. A cast failure in the lookups is
     * thrown before any key is written; it is caught and logged below.
     */
    @JvmStatic
    fun setProgramValue(context: Context, mTagContent: Any?) {
        try {
            cachedContent = mTagContent
            var contentType: String? = ""
            when (mTagContent) {
                is Content -> {
                    contentType = mTagContent.contentType
                }
                is TencentContent -> {
                    contentType = mTagContent.contentType
                }
                is MaiduiduiContent -> {
                    contentType = mTagContent.contentType
                }
            }

            // Example: a Content with contentType "CG" gives its contentID here and its title
            // below, which land in programGroupID and programGroupName. A TencentContent with
            // "TX-TV" gives its seriessubId for TVshowID.
            val programId = getProgramId(contentType)
            val programName = getProgramName(contentType)
            Logger.e(TAG, "contentType = $contentType")
            Logger.e(TAG, "programId = $programId")
            Logger.e(TAG, "programName = $programName")
            // When sensorTarget is null, every putValue below is skipped by the safe calls.
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            when (contentType) {
                "PS", "TX-PS", "MDD-PS" -> {
                    sensorTarget?.putValue("programSetID", programId)
                    sensorTarget?.putValue("programSetName", programName)
                    sensorTarget?.putValue("programThemeID", "")
                    sensorTarget?.putValue("programThemeName", "")
                    sensorTarget?.putValue("programGroupID", "")
                    sensorTarget?.putValue("programGroupName", "")
                    sensorTarget?.putValue("TVshowID", "")
                    sensorTarget?.putValue("TVshowName", "")

                }
                "CG", "TX-CG" -> {
                    sensorTarget?.putValue("programGroupID", programId)
                    sensorTarget?.putValue("programGroupName", programName)
                    sensorTarget?.putValue("programThemeID", "")
                    sensorTarget?.putValue("programThemeName", "")
                    sensorTarget?.putValue("programSetID", "")
                    sensorTarget?.putValue("programSetName", "")
                    sensorTarget?.putValue("TVshowID", "")
                    sensorTarget?.putValue("TVshowName", "")
                }
                "CS", "TX-CS" -> {
                    sensorTarget?.putValue("programThemeID", programId)
                    sensorTarget?.putValue("programThemeName", programName)
                    sensorTarget?.putValue("programSetID", "")
                    sensorTarget?.putValue("programSetName", "")
                    sensorTarget?.putValue("programGroupID", "")
                    sensorTarget?.putValue("programGroupName", "")
                    sensorTarget?.putValue("TVshowID", "")
                    sensorTarget?.putValue("TVshowName", "")
                }
                "TV", "TX-TV" -> {
                    sensorTarget?.putValue("TVshowID", programId)
                    sensorTarget?.putValue("TVshowName", programName)
                    sensorTarget?.putValue("programThemeID", "")
                    sensorTarget?.putValue("programThemeName", "")
                    sensorTarget?.putValue("programSetID", "")
                    sensorTarget?.putValue("programSetName", "")
                    sensorTarget?.putValue("programGroupID", "")
                    sensorTarget?.putValue("programGroupName", "")
                }
                else -> {
                    sensorTarget?.putValue("programSetID", "")
                    sensorTarget?.putValue("programSetName", "")
                    sensorTarget?.putValue("programGroupID", "")
                    sensorTarget?.putValue("programGroupName", "")
                    sensorTarget?.putValue("programThemeID", "")
                    sensorTarget?.putValue("programThemeName", "")
                    sensorTarget?.putValue("TVshowID", "")
                    sensorTarget?.putValue("TVshowName", "")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "setProgramValue = ${e.message}")
        }
    }

    /**
     * Unlike setProgramValue, this method has no try/catch. A null struct returns without touching
     * the sensor target. For TV types, the struct's own tvShowID and tvShowName are written. Every
     * other type, including set, group and theme types, clears all eight keys.
     */
    @JvmStatic
    fun setVideoProgramValue(context: Context, videoStruct: VideoDataStruct?) {
        if (videoStruct == null) return
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        when (videoStruct.contentType) {
            "TV", "TX-TV" -> {
                sensorTarget?.putValue("TVshowID", videoStruct.tvShowID)
                sensorTarget?.putValue("TVshowName", videoStruct.tvShowName)
                sensorTarget?.putValue("programThemeID", "")
                sensorTarget?.putValue("programThemeName", "")
                sensorTarget?.putValue("programSetID", "")
                sensorTarget?.putValue("programSetName", "")
                sensorTarget?.putValue("programGroupID", "")
                sensorTarget?.putValue("programGroupName", "")
            }
            else -> {
                sensorTarget?.putValue("programSetID", "")
                sensorTarget?.putValue("programSetName", "")
                sensorTarget?.putValue("programGroupID", "")
                sensorTarget?.putValue("programGroupName", "")
                sensorTarget?.putValue("programThemeID", "")
                sensorTarget?.putValue("programThemeName", "")
                sensorTarget?.putValue("TVshowID", "")
                sensorTarget?.putValue("TVshowName", "")
            }
        }
    }

    // Content last passed to setProgramValue, read by the id/name lookups below.
    private var cachedContent: Any? = null

    /**
     * The type string chooses which bean cachedContent is cast to. If the cached object is a
     * different bean, the cast throws and setProgramValue's catch handles it. Unlisted types
     * return "".
     */
    private fun getProgramId(contentType: String?): String {
        return when (contentType) {
            "PS", "CG", "CS", "TV" -> {
                (cachedContent as Content).contentID
            }
            "MDD-PS" -> {
                (cachedContent as MaiduiduiContent).seriessubId
            }
            "TX-PS", "TX-CG", "TX-CS", "TX-TV" -> {
                (cachedContent as TencentContent).seriessubId
            }
            else -> ""
        }

    }

    /**
     * Uses the same type groups as getProgramId but returns the matching bean's title instead of
     * its ID.
     */
    private fun getProgramName(contentType: String?): String {
        return when (contentType) {
            "PS", "CG", "CS", "TV" -> {
                (cachedContent as Content).title
            }
            "MDD-PS" -> {
                (cachedContent as MaiduiduiContent).title
            }
            "TX-PS", "TX-CG", "TX-CS", "TX-TV" -> {
                (cachedContent as TencentContent).title
            }
            else -> ""
        }
    }
}
