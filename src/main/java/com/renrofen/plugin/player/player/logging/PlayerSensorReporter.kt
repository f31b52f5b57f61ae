/*
 * Turns player lifecycle actions into Sensor analytics events for on-demand and live playback. The
 * two public entry points map an action string to a private handler, and short on-demand videos go
 * to SensorPlayerShortVideoLogUtils instead. The start handlers fill the shared sensor target with
 * content, alternate-channel, pay and source fields. Later handlers such as stop, seek, pause,
 * heartbeat and stall mostly add position and length values before tracking an event. Object-level
 * flags carry state between calls: playTureSent gates stall reports, isCaton pairs each stall
 * start with one stall end, and isStopped limits on-demand stop to one report until the next
 * start.
 */
package com.renrofen.plugin.player.player.logging

import android.content.Context
import android.text.TextUtils

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ISensorPlayer
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.host.utils.LiveStarUploadUtils
import com.renrofen.host.utils.SensorPlayerShortVideoLogUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.logger.LogKeys
import com.renrofen.plugin.player.player.model.VideoDataStruct
import com.renrofen.plugin.player.player.sensor.PlayerInfoWrapper
import com.renrofen.plugin.player.player.pay.PayCheckUtil
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager

import org.json.JSONObject

import tv.newtv.cboxtv.MainActivity

/**
 * 播放器点播、直播事件的 Sensor 埋点上报。
 */
object PlayerSensorReporter {
    const val TAG = "SensorPlayerLogUtils"

    @JvmField var needReport = false
    var isAlternate = false

    /**
     * Built only when currentContent implements ISensorPlayer, and cleared at every on-demand
     * start. When it is null, getCpIdByType, getCpNameByType and the duration field yield null.
     */
    private var sensorInfo: PlayerInfoWrapper? = null
    /**
     * The item reportVodStart picks as the one being played. Its runtime type drives
     * resolveProgramType and the isFree recheck in reportVodStop.
     */
    private var currentContent: Any? = null
    /**
     * Re-read from the player view manager at each on-demand start. Its id and title replace
     * either the cp fields or the program fields when isAlternate is true.
     */
    private var currentAlternate: Alternate? = null
    /**
     * Holds the alternate id when alternate playback is on, and "" otherwise. It is written to
     * lbID.
     */
    private var alternateId: String? = ""
    private var alternateTitle: String? = ""
    /**
     * Set to "轮播" for alternate playback and to "点播" otherwise, then written to playType.
     */
    private var playTypeName: String? = ""
    /**
     * Content type of the chosen item, or struct.contentType when that is empty. getCpIdByType and
     * getCpNameByType match against it by substring.
     */
    private var currentContentType: String? = ""
    /**
     * Filled only on the alternate path of resolveAlternate, and read only while isAlternate is
     * true.
     */
    private var firstLevelType: String? = ""
    private var secondLevelType: String? = ""
    /**
     * Filled by resolveProgramType, and reported only while isAlternate is false.
     */
    private var programType: String? = ""
    private var programClass: String? = ""

    /**
     * True between a tracked stall start and its stall end. The start handlers reset it to false.
     */
    private var isCaton = false
    /**
     * Set when playTure is reported and cleared on stop. Stall events are tracked only while it is
     * true.
     */
    private var playTureSent = false
    /**
     * Set at the end of reportVodStop and cleared by reportVodStart. The live stop path neither
     * reads nor writes it.
     */
    private var isStopped = false

    /**
     * Entry point for on-demand actions. Short videos are diverted before any state here is
     * touched. Unknown action strings are ignored, and "buffer" only notifies the player object
     * without tracking an event.
     */
    @JvmStatic
    fun reportVodEvent(mContext: Context, action: String, mVideoDataStruct: VideoDataStruct) {
        if (mVideoDataStruct.isShortVideo()) {
            SensorPlayerShortVideoLogUtils.onVodEvent(mContext, action, mVideoDataStruct)
            return
        }
        when (action) {
            "play" -> reportVodStart(mContext, mVideoDataStruct)
            "buffer" -> reportBuffer(mContext, mVideoDataStruct)
            "seekTo" -> reportVodSeek(mContext, mVideoDataStruct)
            "stop" -> reportVodStop(mContext, mVideoDataStruct)
            "pause" -> reportVodPause(mContext, mVideoDataStruct)
            "playContinue" -> reportPlayState(mContext, "playContinue", mVideoDataStruct)
            "playTure" -> reportPlayState(mContext, "playTure", mVideoDataStruct)
            "playHeartbeat" -> reportHeartbeat(mContext, mVideoDataStruct)
            "videoLoading" -> reportLoading(mContext, mVideoDataStruct)
            "playCatonStart" -> reportCatonStart(mContext, mVideoDataStruct)
            "playCatonEnd" -> reportCatonEnd(mContext, mVideoDataStruct)
        }
    }

    /**
     * Entry point for live actions. A null context drops the call. isStart changes two handlers: a
     * live start with isStart true skips the "play" event, and playTure then tracks "start"
     * instead of "playTure". Live has no buffer or heartbeat case.
     */
    @JvmStatic
    fun reportLiveEvent(context: Context?, action: String, mVideoDataStruct: VideoDataStruct, isStart: Boolean) {
        if (context == null) return
        when (action) {
            "play" -> reportLiveStart(context, mVideoDataStruct, isStart)
            "seekTo" -> reportLiveSeek(context, mVideoDataStruct)
            "stop" -> reportLiveStop(context, mVideoDataStruct)
            "pause" -> reportLivePause(context, mVideoDataStruct)
            "playContinue" -> reportLiveContinue(context, mVideoDataStruct)
            "playTure" -> reportLivePlayTure(context, mVideoDataStruct, isStart)
            "videoLoading" -> reportLoading(context, mVideoDataStruct)
            "playCatonStart" -> reportCatonStart(context, mVideoDataStruct)
            "playCatonEnd" -> reportCatonEnd(context, mVideoDataStruct)
        }
    }

    /**
     * Builds the on-demand "play" event in a fixed order. It resets state, picks a parent item and
     * a playing item, resolves program and alternate types, writes every field to the target, then
     * saves and tracks. Any exception in the body is logged by the catch at the end, and the event
     * is not tracked.
     */
    private fun reportVodStart(context: Context, struct: VideoDataStruct?) {
        try {
            isCaton = false
            isStopped = false
            // The player object is started before any field is written.
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.start(false)
            val index = struct?.currentIndex
            val tencentSubContent = struct?.tencentSubContent
            val content = struct?.content
            val tencentContent = struct?.tencentContent
            // List.get throws when index is outside the list, and the catch below then drops the
            // whole start report.
            val subContent = if (index != null) content?.getData()?.get(index) else null
            val raceContent = struct?.raceContent
            val raceSub = if (index != null) raceContent?.subData?.get(index) else null
            val maiduiduiContent = struct?.maiduiduiContent
            val maiduiduiSubContent = struct?.maiduiduiSubContent
            var vipFlag = ""
            var payStatus = ""
            var contentTypeInDetail: String? = ""
            // Per-playback state is cleared so an item from the previous playback cannot leak into
            // this report.
            currentContentType = ""
            currentContent = null
            sensorInfo = null
            // Parent precedence is tencentContent, then content, then maiduiduiContent, then
            // raceContent. Only the first non-null one sets payStatus, vipFlag or contentType1,
            // and only tencentContent sets vipFlag.
            if (tencentContent != null) {
                payStatus = tencentContent.payStatus ?: ""
                vipFlag = tencentContent.vipFlag ?: ""
                contentTypeInDetail = tencentContent.contentType
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", tencentContent.contentType)
            } else if (content != null) {
                content.getSeriesSum()
                contentTypeInDetail = content.getContentType()
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", content.getContentType())
            } else if (maiduiduiContent != null) {
                payStatus = maiduiduiContent.getPayStatus() ?: ""
                contentTypeInDetail = maiduiduiContent.contentType
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", maiduiduiContent.contentType)
            } else if (raceContent != null) {
                contentTypeInDetail = raceContent.contentType
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", raceContent.contentType)
            } else {
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", "")
            }

            // Playing-item precedence is tencent sub, then maiduidui sub, then race sub, then the
            // indexed sub of content, then content itself when it is CP or PG. The chosen branch
            // overrides vipFlag, and only the indexed sub clears payStatus.
            if (struct?.tencentSubContent != null) {
                currentContent = struct.tencentSubContent
                vipFlag = tencentSubContent?.vipFlag ?: ""
                currentContentType = struct.tencentSubContent?.contentType
            } else if (struct?.maiduiduiSubContent != null) {
                currentContent = struct.maiduiduiSubContent
                vipFlag = ""
                currentContentType = struct.maiduiduiSubContent?.contentType
            } else if (struct?.raceSubContent != null) {
                currentContent = struct.raceSubContent
                vipFlag = struct.raceSubContent?.vipFlag ?: ""
                currentContentType = struct.raceSubContent?.contentType
            } else if (subContent != null) {
                currentContent = subContent
                vipFlag = subContent.getVipFlag() ?: ""
                currentContentType = subContent.getContentType()
                payStatus = ""
            } else if (TextUtils.equals(content?.getContentType(), "CP") ||
                TextUtils.equals(content?.getContentType(), "PG")
            ) {
                currentContent = content
                vipFlag = content?.getVipFlag() ?: ""
                currentContentType = content?.getContentType()
            }

            // Example: a chosen item with an empty type and struct.contentType "PG" leaves
            // currentContentType as "PG".
            if (TextUtils.isEmpty(currentContentType) && !TextUtils.isEmpty(struct?.contentType)) {
                currentContentType = struct?.contentType
            }
            if (currentContent is ISensorPlayer) {
                sensorInfo = PlayerInfoWrapper(currentContent as ISensorPlayer)
            }
            // The race parent wins over the match content, and the match content wins over a
            // tencent parent of type TX-CT. The resulting pair is reported as ctID and ctName.
            var lbId = ""
            var lbName = ""
            if (raceContent != null) {
                lbId = raceContent.contentId ?: ""
                lbName = raceContent.title ?: ""
            } else if (struct?.txMatchContent != null) {
                lbId = struct.txMatchContent?.contentId ?: ""
                lbName = struct.txMatchContent?.title ?: ""
            } else if (tencentContent != null &&
                TextUtils.equals(tencentContent.contentType, "TX-CT")
            ) {
                lbId = tencentContent.seriessubId ?: ""
                lbName = tencentContent.title ?: ""
            }
            // Order matters here. resolveProgramType reads the currentContent chosen above, and
            // resolveAlternate must set isAlternate before the cp/program values below are
            // decided.
            resolveProgramType(content, struct)
            resolveAlternate(context, struct, content, tencentSubContent)
            // With no sensor target the method returns here, and nothing further is written or
            // tracked.
            val target = SensorDataSdk.getSensorTarget(context) ?: return
            // 轮播时用轮播台信息替代合集/节目信息
            target.putValue("cpID", if (isAlternate)
                if (!TextUtils.equals(currentContentType, "PG") && !TextUtils.equals(currentContentType, "TX-PG")) currentAlternate?.getContentID() else ""
            else getCpIdByType("CP"))
            // Example: isAlternate with type "CP" puts the alternate id and title into cpID and
            // cpName. programID then comes from getCpIdByType("PG"), which gives "" because "CP"
            // does not contain "PG". With "TX-PG" the alternate moves to programID and
            // programName, and both cp fields become "".
            target.putValue("cpName", if (isAlternate)
                if (!TextUtils.equals(currentContentType, "PG") && !TextUtils.equals(currentContentType, "TX-PG")) currentAlternate?.getTitle() else ""
            else getCpNameByType("CP"))
            target.putValue("programID",
                if (isAlternate && (TextUtils.equals(currentContentType, "PG") || TextUtils.equals(currentContentType, "TX-PG"))) currentAlternate?.getContentID()
                else getCpIdByType("PG"))
            target.putValue("programName",
                if (isAlternate && (TextUtils.equals(currentContentType, "PG") || TextUtils.equals(currentContentType, "TX-PG"))) currentAlternate?.getTitle()
                else getCpNameByType("PG"))
            target.getPlayerObj()?.save(arrayOf(
                "topicID", "topicName", "topicPosition",
                "masterplateid", "recommendPosition",
                "activityId", "activityName"
            ))
            target.putValue("lbID", alternateId)
            target.putValue("lbName", alternateTitle)
            // Channel fields are live-only and are blanked for on-demand playback.
            target.putValue("channelID", "")
            target.putValue("channelName", "")
            target.putValue("firstLevelProgramType", if (isAlternate) firstLevelType else programType)
            target.putValue("secondLevelProgramType", if (isAlternate) secondLevelType else programClass)
            target.putValue("playType", playTypeName)
            target.putValue("tpCode", tencentSubContent?.tpCode)
            Logger.d(TAG, "onVodStartEvent contentType: $contentTypeInDetail")
            // A TC parent supplies the tc fields itself. Otherwise they come from the tencent sub
            // item, and are null when there is none.
            if ("TC" == contentTypeInDetail) {
                target.putValue("tcContentId", tencentContent?.seriessubId)
                target.putValue("tcName", tencentContent?.title)
                target.putValue("tcCode", tencentContent?.coverId)
            } else {
                target.putValue("tcContentId", tencentSubContent?.tcContentId)
                target.putValue("tcName", tencentSubContent?.tcName)
                target.putValue("tcCode", tencentSubContent?.tcCode)
            }
            target.putValue("cctvchannelID", "")
            target.putValue("cctvchannelName", tencentSubContent?.channelName)
            target.putValue("channelChar", tencentSubContent?.channelChar)
            target.putValue("isTrial", struct?.isTrySee())
            // Assignments to playSource run in order and the last one wins. An existing value is
            // kept, with "其他" as the default, and YSZQ items override it. A single-activity stack
            // outside MainActivity overrides both, writing "" unless SensorData.is_start is "是".
            target.putValue("playSource", target.findValue("playSource", "其他"))
            if ("YSZQ" == tencentSubContent?.newContentType) {
                target.putValue("playSource", "我的央视频道")
            }
            if (ActivityStacks.get().getActivityLength() == 1 && context !is MainActivity) {
                val reason = if (TextUtils.equals(SensorData.is_start, "是")) "外部跳转" else ""
                target.putValue("playSource", reason)
            }
            // Tencent sub items use PayCheckUtil.isFree, and maiduidui sub items use their own
            // flag. Every other case is free when vipFlag is not a VIP flag according to
            // PayCheckUtil.isVip.
            val isFree = when {
                tencentSubContent != null -> PayCheckUtil.isFree(tencentSubContent)
                maiduiduiSubContent != null -> maiduiduiSubContent.isFree
                else -> !PayCheckUtil.isVip(vipFlag)
            }
            target.putValue("isFree", isFree)
            target.putValue("playid", struct?.getPlayId())
            // Checks run top to bottom, and && binds tighter than ||. A race sub of type CP or PG
            // keeps the default, and alternate playback gets "". Any content, or a tencent sub
            // with cInjectId "1", keeps the default. A maiduidui sub gets its own label, and the
            // remaining cases get the last label unless the race sub's cInjectId is "1".
            var src = "未来"
            if (raceSub?.contentType == "CP" || TextUtils.equals(raceSub?.contentType, "PG")) {
                // 赛事合集/节目保持默认版权来源
            } else if (isAlternate) {
                src = ""
            } else if (content != null || tencentSubContent != null && TextUtils.equals(tencentSubContent.cInjectId, "1")) {
                src = "未来"
            } else if (maiduiduiSubContent != null) {
                src = "埋堆堆"
            } else if (!TextUtils.equals(struct?.raceSubContent?.cInjectId, "1")) {
                src = "腾讯"
            }
            target.putValue("copyRightSource", src)
            target.putValue("payState", payStatus)
            target.putValue("vipFlag", vipFlag)
            // Precedence is content's product id, then the tencent sub's product id, then
            // "TVB_HEAP_VIP" when a maiduidui sub is playing, then "". Example: content with an
            // empty id and no tencent sub reaches the maiduidui check, because isEmpty(null) is
            // true.
            target.putValue("relateProduct", when {
                !TextUtils.isEmpty(content?.getVipProductId()) -> content?.getVipProductId()
                TextUtils.isEmpty(tencentSubContent?.vipProductId) -> {
                    if (maiduiduiSubContent != null) "TVB_HEAP_VIP" else ""
                }
                else -> tencentSubContent?.vipProductId
            })
            target.putValue("contentType", currentContentType)
            val paramsObj = JSONObject()
            // Inside MainActivity, recommendPosition goes into the event params, taken from
            // recommendPosition_panel. The target's recommendPosition and the show, group, set and
            // theme fields are blanked.
            if (context is MainActivity) {
                paramsObj.put("recommendPosition", target.findValue("recommendPosition_panel", "") as String?)
                target.putValue("recommendPosition", "")
                target.putValue("contentType1", "")
                target.putValue("TVshowID", "")
                target.putValue("TVshowName", "")
                target.putValue("programGroupID", "")
                target.putValue("programGroupName", "")
                target.putValue("programSetID", "")
                target.putValue("programSetName", "")
                target.putValue("programThemeID", "")
                target.putValue("programThemeName", "")
            }
            target.putValue("duration", sensorInfo?.getDuration())
            target.putValue("play_n", "")
            // The player view manager's duration divided by 1000.
            target.putValue("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000)
            target.putValue("videotype", "T")
            target.putValue("ctID", lbId)
            target.putValue("ctName", lbName)
            // The on-demand start always reports position "0", and flow fields are live-only.
            target.putValue("v_sec", "0")
            target.putValue("flowId", "")
            target.putValue("flowName", "")
            // Action codes used with uploadLiveStarPlayAction in this file are "1" for start, "2"
            // for pause, "3" for fastForward, "4" for rewind and "5" for stop.
            LiveStarUploadUtils.uploadLiveStarPlayAction(context, target, "1")
            target.getPlayerObj()?.save(LogKeys.EVENT_PLAY)
            // This runs before trackEvent, so an exception inside it lands in the catch below and
            // "play" is not tracked.
            logSensorIds(target)
            target.getPlayerObj()?.trackEvent("play", paramsObj)
        } catch (e: Exception) {
            Logger.e(TAG, "onVodStartEvent = ${e.message}")
        }
    }

    /**
     * Reports on-demand stop at most once per start. There is no try/catch, so exceptions reach
     * the caller, and isStopped stays false until the very end.
     */
    private fun reportVodStop(context: Context, struct: VideoDataStruct) {
        // 一次播放只上报一次 stop
        if (isStopped) return
        // A closing heartbeat goes out first. Its config switch applies here as well.
        reportHeartbeat(context, struct)
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.stop()
        val secStr = struct.getCurrentPosition()
        // An empty position string is reported as "0".
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (TextUtils.isEmpty(secStr)) "0" else secStr)
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("playLengths", SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.getPlayLengthWithoutAd())
        // Tencent sub items get isFree recomputed at stop time.
        if (currentContent is TencentSubContent) {
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("isFree", PayCheckUtil.isFree(currentContent as TencentSubContent))
        }
        val len = SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.getPlayLengthWithoutAd()
        // len is null when there is no target or player object, and toString then passes the text
        // "null".
        LiveStarUploadUtils.uploadLiveStarPlayAction(context, SensorDataSdk.getSensorTarget(context), "5", len.toString())
        LiveStarUploadUtils.uploadLiveStarPlayData(context, SensorDataSdk.getSensorTarget(context))
        // Cleared before "stop" is tracked, so stall events arriving after stop are ignored.
        playTureSent = false
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("stop")
        isStopped = true
    }

    /**
     * The event name is whatever SEEKTYPE the target holds, and a missing target turns it into the
     * text "null". Errors are logged and swallowed.
     */
    private fun reportVodSeek(context: Context, struct: VideoDataStruct) {
        try {
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.seek()
            val seekType = SensorDataSdk.getSensorTarget(context)?.findValue("SEEKTYPE", "").toString()
            val seekTimeStamp = SensorDataSdk.getSensorTarget(context)?.findValue("toProgressBarTime", "").toString()
            val secStr = struct.getCurrentPosition()
            // An existing v_sec in the target is preferred over the current player position.
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", SensorDataSdk.getSensorTarget(context)?.findValue("v_sec", if (TextUtils.isEmpty(secStr)) "0" else secStr))
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent(seekType)
            // Only fastForward and rewind get live-star action codes. Any other seek type uploads
            // "".
            val actionType = when (seekType) {
                "fastForward" -> "3"
                "rewind" -> "4"
                else -> ""
            }
            LiveStarUploadUtils.uploadLiveStarPlayAction(context, SensorDataSdk.getSensorTarget(context), actionType, seekTimeStamp)
        } catch (e: Exception) {
            Logger.e(TAG, "onVodSeekEvent = ${e.message}")
        }
    }

    /**
     * The live-star pause upload is sent before the player object is paused.
     */
    private fun reportVodPause(context: Context, struct: VideoDataStruct) {
        LiveStarUploadUtils.uploadLiveStarPlayAction(context, SensorDataSdk.getSensorTarget(context), "2")
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.pause()
        val secStr = struct.getCurrentPosition()
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (TextUtils.isEmpty(secStr)) "0" else secStr)
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("pause")
    }

    /**
     * Tracks a stall start only once per stall and only after playTure. A second start without an
     * end is ignored. Live streams report an empty position.
     */
    private fun reportCatonStart(context: Context, struct: VideoDataStruct) {
        if (!isCaton && playTureSent) {
            if (struct.isLive) SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", "")
            else {
                val secStr = struct.getCurrentPosition()
                SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (TextUtils.isEmpty(secStr)) "0" else secStr)
            }
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("playCatonsStart")
            isCaton = true
        }
    }

    /**
     * Tracks a stall end only when a stall start was tracked, and then clears the pair.
     */
    private fun reportCatonEnd(context: Context, struct: VideoDataStruct) {
        if (isCaton && playTureSent) {
            if (struct.isLive) SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", "")
            else {
                val secStr = struct.getCurrentPosition()
                SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (TextUtils.isEmpty(secStr)) "0" else secStr)
            }
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("playCatonEnd")
            isCaton = false
        }
    }

    /**
     * Skipped unless the boot config switch for live or on-demand playback is exactly "1". Because
     * reportVodStop calls it, the switch also gates the closing heartbeat on stop.
     */
    private fun reportHeartbeat(context: Context, struct: VideoDataStruct) {
        if (struct.isLive) {
            if (!TextUtils.equals(BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH"), "1")) return
        } else {
            if (!TextUtils.equals(BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH"), "1")) return
        }
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.playHeartbeat()
        val secStr = struct.getCurrentPosition()
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (struct.isLive) "" else if (TextUtils.isEmpty(secStr)) "0" else secStr)
        // The play length is measured against the configured heartbeat interval, which defaults to
        // 60.
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("playLengths", SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.getPlayLengthForHeartbeat(getHeartbeatInterval(struct.isLive)))
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("playHeartbeat")
    }

    /**
     * Used for both playContinue and playTure. videoLength and v_sec are refreshed before the
     * state change and before the event is tracked under eventName.
     */
    private fun reportPlayState(context: Context, eventName: String, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.let {
            it.getPlayerObj()?.let {
                it.putValue("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000)
                var secStr = struct.getCurrentPosition()
                if (TextUtils.isEmpty(secStr)) secStr = "0"
                it.putValue("v_sec", secStr)
            }
        }
        if ("playContinue" == eventName) {
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.playContinue()
        } else if ("playTure" == eventName) {
            // Set before tracking, so stall events become reportable from here on.
            playTureSent = true
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.playTure()
        }
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent(eventName)
    }

    private fun reportLoading(context: Context, struct: VideoDataStruct) {
        // Loading reports position "0" for on-demand playback regardless of the actual position,
        // and "" for live.
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", if (struct.isLive) "" else "0")
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("videoLoading")
    }

    /**
     * Only notifies the player object. No event is tracked for buffering.
     */
    private fun reportBuffer(context: Context, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.buffer()
    }

    /**
     * Fills the target for a live session, then starts and saves the player object. "play" is
     * tracked only when isStart is false. Errors are logged and swallowed.
     */
    private fun reportLiveStart(context: Context, struct: VideoDataStruct, isStart: Boolean) {
        try {
            isCaton = false
            var contentId = ""
            var title = ""
            // vipFlag and payStatus start from content. A race item overrides vipFlag, and a match
            // item then overrides both and the ct fields, so the match item wins when both are
            // present.
            var vipFlag = struct.getContent()?.getVipFlag() ?: ""
            var payStatus = struct.getContent()?.getPayStatus() ?: ""
            if (struct.getRaceContent() != null) {
                contentId = struct.getRaceContent()?.contentId ?: ""
                title = struct.getRaceContent()?.title ?: ""
                vipFlag = struct.getRaceContent()?.vipFlag ?: ""
            }
            if (struct.getTxMatchContent() != null) {
                contentId = struct.getTxMatchContent()?.getContentId() ?: ""
                title = struct.getTxMatchContent()?.getTitle() ?: ""
                vipFlag = struct.getTxMatchContent()?.getVipFlag() ?: ""
                payStatus = struct.getTxMatchContent()?.getPayStatus() ?: ""
            }
            SensorDataSdk.getSensorTarget(context)?.let { target ->
                target.putValue("cpID", "")
                target.putValue("cpName", "")
                target.putValue("programID", "")
                target.putValue("programName", "")

                target.putValue("programSetID", "")
                target.putValue("programSetName", "")
                target.putValue("programThemeID", "")
                target.putValue("programThemeName", "")
                target.putValue("programGroupID", "")
                target.putValue("programGroupName", "")
                target.putValue("lbID", "")
                target.putValue("lbName", "")
                // Example: substance id "123_tencentpid" is reported as channelID "123" and
                // contentType "TX-PID". Ids without the suffix are used unchanged, with
                // contentType "".
                if (struct.getSubstanceId().contains("_tencentpid")) {
                    target.putValue("channelID", struct.getSubstanceId().replace("_tencentpid", ""))
                } else {
                    target.putValue("channelID", struct.getSubstanceId())
                }
                target.putValue("channelName", struct.getSubstanceName())
                target.putValue("firstLevelProgramType", "")
                target.putValue("isTrial", false)
                struct.liveInfo?.let {
                    target.putValue("tpCode", it.tpCode ?: "")
                    target.putValue("tcCode", it.tcCode ?: "")
                    target.putValue("channelChar", it.channelChar ?: "")
                    // Example: freeDuration "30" gives isTrial true, while null or "0" gives
                    // false.
                    target.putValue("isTrial", it.freeDuration != null && !TextUtils.equals("0", it.freeDuration))
                    it.getMultipleLiveUrl()?.let { liveUrls ->
                        target.putValue("flowId", liveUrls.url)
                        target.putValue("flowName", liveUrls.name)
                    }
                }
                // These writes replace the tcCode set from liveInfo above. The cctv and
                // channelChar writes below likewise replace the liveInfo channelChar, using ""
                // when there is no tencent sub.
                val tencentContent = struct.tencentContent
                if (tencentContent != null && "TC" == tencentContent.contentType) {
                    target.putValue("tcContentId", tencentContent.seriessubId)
                    target.putValue("tcName", tencentContent.title)
                    target.putValue("tcCode", tencentContent.coverId)
                } else {
                    target.putValue("tcContentId", struct.tencentSubContent?.tcContentId ?: "")
                    target.putValue("tcName", struct.tencentSubContent?.tcName ?: "")
                    target.putValue("tcCode", struct.tencentSubContent?.tcCode ?: "")
                }

                target.putValue("cctvchannelID", struct.getTencentSubContent()?.programId ?: "")
                target.putValue("cctvchannelName", struct.getTencentSubContent()?.channelName ?: "")
                target.putValue("channelChar", struct.getTencentSubContent()?.channelChar ?: "")
                target.putValue("secondLevelProgramType", "")
                target.putValue("playType", "直播")
                if (ActivityStacks.get().getActivityLength() == 1 && context !is MainActivity) {
                    target.putValue("playSource", if (TextUtils.equals(SensorData.is_start, "是")) "外部跳转" else "")
                }
                if ("YSZQ" == struct.getTencentSubContent()?.newContentType) {
                    target.putValue("playSource", "我的央视频道")
                }
                // Free when the struct's vip flag is null or "0". Example: "1" gives false.
                target.putValue("isFree", !(struct.getVipFlag() != null && !TextUtils.equals("0", struct.getVipFlag())))
                target.putValue("playid", struct.getPlayId())
                target.putValue("copyRightSource", "")
                target.putValue("payState", payStatus)
                target.putValue("vipFlag", vipFlag)
                target.putValue("relateProduct", struct.getVipProductId() ?: "")
                if (struct.getSubstanceId().contains("_tencentpid")) {
                    target.putValue("contentType", "TX-PID")
                } else {
                    target.putValue("contentType", "")
                }
                target.putValue("contentType1", struct.getContentType() ?: "")
                target.putValue("videoLength", "0")
                target.putValue("videotype", "T")
                target.putValue("ctID", contentId)
                target.putValue("ctName", title)
                target.putValue("v_sec", "")
                // play_n is set only when a race or match item is present.
                target.putValue("play_n", if (struct.getRaceContent() == null && struct.getTxMatchContent() == null) "" else "APP_CBoxTv_CDN_LIVE_DRM_PLAYER")
                val paramsObj = JSONObject()
                if (context is MainActivity) {
                    paramsObj.put("recommendPosition", target.findValue("recommendPosition_panel", "") as String?)
                }
                // The start happens after all fields are written. When isStart is true, the
                // "start" event comes from reportLivePlayTure instead of "play" here.
                target.getPlayerObj()?.start(false)
                target.getPlayerObj()?.save(LogKeys.EVENT_PLAY_TURE)
                if (!isStart) target.getPlayerObj()?.trackEvent("play", paramsObj)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "onLiveStartEvent = ${e.message}")
        }
    }

    /**
     * Unlike on-demand stop there is no once-only guard and no closing heartbeat. Position is
     * blank for live.
     */
    private fun reportLiveStop(context: Context, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.stop()
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", "")
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("playLengths", SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.getPlayLengthWithoutAd())
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("stop")
        playTureSent = false
    }

    /**
     * With isStart true this emits "start", carrying recommendPosition from
     * recommendPosition_panel when inside MainActivity. Otherwise it emits "playTure".
     */
    private fun reportLivePlayTure(context: Context, struct: VideoDataStruct, isStart: Boolean) {
        playTureSent = true
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.playTure()
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.putValue("v_sec", "")
        if (isStart) {
            val paramsObj = JSONObject()
            if (context is MainActivity) {
                paramsObj.put("recommendPosition", SensorDataSdk.getSensorTarget(context)?.findValue("recommendPosition_panel", "") ?: "1")
            }
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("start", paramsObj)
        } else {
            SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.trackEvent("playTure")
        }
    }

    /**
     * The live continue, pause and seek handlers only update the player object's state. None of
     * them tracks an event.
     */
    private fun reportLiveContinue(context: Context, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.playContinue()
    }

    private fun reportLivePause(context: Context, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.pause()
    }

    private fun reportLiveSeek(context: Context, struct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.getPlayerObj()?.seek()
    }

    /**
     * Alternate mode needs both struct.isAlternate() and an alternate from the player view
     * manager. Level types come from content first, then the tencent sub. A null second-level type
     * becomes "".
     */
    private fun resolveAlternate(context: Context, struct: VideoDataStruct?, content: Content?, tencentSubContent: TencentSubContent?) {
        currentAlternate = NewTVLauncherPlayerViewManager.getInstance().getCurrentAlternate()
        firstLevelType = ""
        secondLevelType = ""
        if (struct != null && struct.isAlternate() && currentAlternate != null) {
            if (content != null) {
                firstLevelType = content.getVideoType()
                secondLevelType = content.getVideoClass()
            } else if (tencentSubContent != null) {
                firstLevelType = tencentSubContent.typeName
                secondLevelType = tencentSubContent.subType
            }
            if (secondLevelType == null) secondLevelType = ""
            isAlternate = true
            alternateId = struct.getAlternateId()
            alternateTitle = struct.getAlternateTitle()
            playTypeName = "轮播"
            SensorDataSdk.getSensorTarget(context)?.putValue("isTrial", false)
        } else {
            isAlternate = false
            alternateId = ""
            alternateTitle = ""
            playTypeName = "点播"
        }
    }

    /**
     * Sets programType and programClass from currentContent's runtime type, with struct.type and
     * struct.programClass as the fallback. Nulls are turned into "". On an exception both fields
     * keep whatever values they held before.
     */
    private fun resolveProgramType(content: Content?, struct: VideoDataStruct?) {
        try {
            when (val cc = currentContent) {
                is SubContent -> {
                    // Example: a SubContent with no type name falls back to its video type.
                    programType = cc.getTypeName() ?: cc.getVideoType()
                    programClass = cc.getSubType() ?: cc.getVideoClass()
                }
                is TencentSubContent -> {
                    programType = cc.typeName ?: ""
                    programClass = cc.subType ?: ""
                }
                is MaiduiduiSubContent -> {
                    programType = cc.typeName ?: ""
                    programClass = cc.subType ?: ""
                }
                is Content -> {
                    if (TextUtils.equals(cc.getContentType(), "CP") || TextUtils.equals(cc.getContentType(), "PG")) {
                        programType = cc.getVideoType()
                        programClass = cc.getVideoClass()
                    } else {
                        programType = struct?.type ?: ""
                        programClass = struct?.programClass ?: ""
                    }
                }
                else -> {
                    programType = struct?.type ?: ""
                    programClass = struct?.programClass ?: ""
                }
            }
            if (programType == null) programType = ""
            if (programClass == null) programClass = ""
        } catch (e: Exception) {
            Logger.e(TAG, "getProgramType  = ${e.message}")
        }
    }

    /**
     * Matches by substring, so "TX-CP" contains "CP" and yields sensorInfo's cp id. A type that is
     * not contained, or a null currentContentType, gives "".
     */
    private fun getCpIdByType(type: String): String? =
        if (currentContentType?.contains(type) == true) {
            when (type) {
                "CP", "TX-CP" -> sensorInfo?.getCpId()
                "PG", "TV", "TX-PG", "TX-TV" -> sensorInfo?.getContentId()
                else -> ""
            }
        } else ""

    /**
     * Works like getCpIdByType, but returns names, and TV types map to the TV show name.
     */
    private fun getCpNameByType(type: String): String? =
        if (currentContentType?.contains(type) == true) {
            when (type) {
                "CP", "TX-CP" -> sensorInfo?.getCpName()
                "PG", "TX-PG" -> sensorInfo?.getProgramName()
                "TV", "TX-TV" -> sensorInfo?.getTvShowName()
                else -> ""
            }
        } else ""

    /**
     * A missing or empty config value means 60. A non-numeric value makes toLong throw, and
     * reportHeartbeat has no catch.
     */
    private fun getHeartbeatInterval(isLive: Boolean): Long {
        val url = if (isLive) BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT")
                  else BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT")
        return (if (TextUtils.isEmpty(url)) "60" else url).toLong()
    }

    /**
     * Logs the ids just written. The as String casts throw on a non-String value, and
     * reportVodStart's catch then handles it. The series id falls back through programSetID,
     * programGroupID, programThemeID and then TVshowID.
     */
    private fun logSensorIds(target: ISensorTarget) {
        Logger.e("dev----0000---", "isAlternate =${isAlternate}")
        val videoType = (target.getValue("firstLevelProgramType", "") as String).toString()
        val videoClass = (target.getValue("secondLevelProgramType", "") as String).toString()
        val cpID = (target.getValue("cpID", "") as String).toString()
        var seriesId = (target.findValue("programSetID", "") as String).toString()
        if (!isAlternate) {
            Logger.e("dev-------", "contentId =${if (isEmptyOrNull(cpID)) target.getValue("programID").toString() else cpID}")
            Logger.e("dev-------", "seriesId =${seriesId}")
            Logger.e("dev-------", "videoType =${videoType}")
            if (isEmptyOrNull(seriesId)) seriesId = target.getValue("programGroupID").toString()
            if (isEmptyOrNull(seriesId)) seriesId = target.getValue("programThemeID").toString()
            if (isEmptyOrNull(seriesId)) seriesId = target.getValue("TVshowID").toString()
            Logger.e("dev----other---", "seriesId =${seriesId}")
        }
    }

    /**
     * The literal "null" also counts as empty, because toString() on a null value produces that
     * text.
     */
    private fun isEmptyOrNull(scr: String?): Boolean {
        return scr == null || scr.isBlank() || scr == "null"
    }
}
