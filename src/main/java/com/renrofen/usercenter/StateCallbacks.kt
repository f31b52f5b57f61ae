package com.renrofen.usercenter

import com.google.gson.Gson
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.interf.DbTarget
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

/**
 * Answers a play-history look-up (the record as JSON, or null when the title was never played) to
 * an IndexPositionCallback: the caller's index and the position reached (ms) in that episode, 0 when
 * there is no record or it is of another episode.
 */
open class PlayStateCallback(
    private val index: Int,
    private val callBack: UserCenterService.IndexPositionCallback?
) : UCCallback {

    override fun onSuccess(result: String?) {
        val bean = try {
            if (result.isNullOrEmpty()) null else Gson().fromJson(result, UserCenterPageBean.Bean::class.java)
        } catch (e: RuntimeException) {
            null
        }
        if (bean == null) {
            callBack?.onPositionChanged(index, 0)
            return
        }
        onRecord(bean)
        // The position reached is the recorded episode's: another episode starts at 0.
        val sameEpisode = bean.playIndex.isNullOrEmpty() || bean.playIndex == index.toString()
        callBack?.onPositionChanged(index, if (sameEpisode) bean.playPosition?.toIntOrNull() ?: 0 else 0)
    }

    override fun onFailed(resultBean: ResultBean) {
        callBack?.onPositionChanged(index, 0)
    }

    /** Called with the record found, before the callback. */
    protected open fun onRecord(bean: UserCenterPageBean.Bean) {}
}

class ContentStateCallback(
    val content: Content,
    val isUpdate: Boolean,
    index: Int,
    callBack: UserCenterService.IndexPositionCallback?
) : PlayStateCallback(index, callBack)

class MaiduiduiStateCallback(
    val content: MaiduiduiContent,
    val isUpdate: Boolean,
    index: Int,
    callBack: UserCenterService.IndexPositionCallback?
) : PlayStateCallback(index, callBack)

class TencentStateCallback(
    val content: TencentContent,
    val isUpdate: Boolean,
    index: Int,
    callBack: UserCenterService.IndexPositionCallback?
) : PlayStateCallback(index, callBack)

class DbTargetStateCallback(
    val dbTarget: DbTarget<*>,
    val isUpdate: Boolean,
    index: Int,
    callBack: UserCenterService.IndexPositionCallback?
) : PlayStateCallback(index, callBack)

class ProgramStateCallback(callBack: UserCenterService.IndexPositionCallback?) : PlayStateCallback(0, callBack)
