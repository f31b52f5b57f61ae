package com.renrofen.usercenter.utils

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean

/**
 * Turns the app's titles and page records into the records the user-center store keeps, and back.
 * A record is keyed by the title's content id (its uuid when it has no id); the title's name,
 * posters and the watched position travel in cms_program_info and detail.
 */
object UserCenterConverter {

    /** A stored record of the title, stamped now. */
    @JvmStatic
    fun contentToBean(content: Content): UserCenterBean = UserCenterBean().apply {
        this.content = content.contentID ?: content.contentUUID
        content_type = content.contentType
        act_time = System.currentTimeMillis()
        cms_program_info = CmsProgramInfoBean().apply {
            content_id = content.contentID
            content_uuid = content.contentUUID
            content_type = content.contentType
            title = content.title
            sub_title = content.subTitle
            video_type = content.videoType
            v_image = content.vImage
            h_image = content.hImage
            recent_msg = content.recentMsg
            grade = content.grade
            duration = content.duration?.toLongOrNull()
        }
    }

    /**
     * A history record, stamped now: episode index of the title watched up to position (ms), after
     * playedSeconds of play (the player's watch time, PointWatchDurationUtils). The progress is the
     * watched part of the episode's CMS duration (s) in percent, 0 when that is unknown; the watched
     * episode's program info keeps its index (periods).
     */
    @JvmStatic
    fun contentToHistoryBean(content: Content, index: Int, position: Long, playedSeconds: Long): UserCenterBean =
        contentToBean(content).apply {
            val seconds = (content.tencentSubList?.getOrNull(index)?.duration ?: content.data?.getOrNull(index)?.duration
                ?: content.duration)?.toLongOrNull()
            detail = UserCenterDetailBean().apply {
                // The item played: the episode's programme id (ContentConverter puts it in the
                // UUID), which the detail pages match their episodes against.
                child_content = content.contentUUID ?: content.contentID
                watch_duration = position.toInt()
                watch_progress = if (seconds != null && seconds > 0) (position / 10 / seconds).toInt().coerceIn(0, 100) else 0
                real_watch_duration = playedSeconds.toInt()
                cms_program_info = CmsProgramInfoBean().apply {
                    content_id = content.contentID
                    periods = index
                    this.duration = seconds
                }
            }
        }

    /** The page record the lists show for a stored record. */
    @JvmStatic
    fun beanToPageBean(bean: UserCenterBean): UserCenterPageBean.Bean = UserCenterPageBean.Bean().apply {
        val info = bean.cms_program_info ?: bean.detail?.cms_program_info
        contentId = info?.content_id ?: bean.content
        _contentuuid = info?.content_uuid ?: bean.content
        _contenttype = bean.content_type ?: info?.content_type
        _actiontype = "OPEN_DETAILS"
        title = info?.title
        _title_name = info?.title
        sub_title = info?.sub_title
        videoType = info?.video_type
        v_image = info?.v_image
        h_image = info?.h_image
        recentMsg = info?.recent_msg
        grade = info?.grade
        playId = bean.detail?.child_content
        playIndex = bean.detail?.cms_program_info?.periods?.toString()
        _imageurl = info?.v_image
        duration = (info?.duration?.takeIf { it > 0 } ?: bean.detail?.cms_program_info?.duration)?.toString()
        updateTime = bean.act_time ?: 0
        progress = bean.detail?.watch_progress?.toString()
        playPosition = bean.detail?.watch_duration?.toString()
    }

    /** The stored record a page record stands for. */
    @JvmStatic
    fun pageBeanToBean(bean: UserCenterPageBean.Bean): UserCenterBean = UserCenterBean().apply {
        content = bean.contentId ?: bean._contentuuid
        content_type = bean._contenttype
        act_time = System.currentTimeMillis()
        cms_program_info = CmsProgramInfoBean().apply {
            content_id = bean.contentId
            content_uuid = bean._contentuuid
            content_type = bean._contenttype
            title = bean.title ?: bean._title_name
            sub_title = bean.sub_title
            video_type = bean.videoType
            v_image = bean.v_image
            h_image = bean.h_image
            recent_msg = bean.recentMsg
            grade = bean.grade
        }
        val position = bean.playPosition?.toIntOrNull()
        if (position != null || bean.playId != null) {
            detail = UserCenterDetailBean().apply {
                child_content = bean.playId
                watch_duration = position
                watch_progress = bean.progress?.toIntOrNull()
            }
        }
    }

    @JvmStatic
    fun toUserCenterBean(bean: UserCenterPageBean.Bean): UserCenterBean = pageBeanToBean(bean)

    /** Bare records for content ids, as the deletes by id need them. */
    @JvmStatic
    fun mediaIdsToBeans(mediaIds: List<String>): List<UserCenterBean> = mediaIds.map { UserCenterBean().apply { content = it } }
}
