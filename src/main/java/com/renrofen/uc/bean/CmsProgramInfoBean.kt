/*
 * Holds one programme's metadata as mutable, nullable properties that start null and are assigned
 * individually after the no-argument constructor runs. Duration, periods and the ids are numeric
 * types, while grade, pay_status and real_exclusive are kept as strings. Nothing here parses these
 * values or checks that they agree with one another.
 */
package com.renrofen.uc.bean

class CmsProgramInfoBean : BaseBean() {
    var content_id: String? = null
    // 对应节目的标题
    var title: String? = null
    var sub_title: String? = null
    var content_uuid: String? = null
    var content_type: String? = null
    var video_type: String? = null
    var video_class: String? = null
    var v_image: String? = null   // 海报
    var h_image: String? = null   // 横版海报
    var recent_msg: String? = null   // 集数信息
    var grade: String? = null   // 节目评分
    var real_exclusive: String? = null   // 是否真独家
    var pay_status: String? = null   // 是否是付费
    var resolution: String? = null
    var duration: Long? = null
    var periods: Int? = null
    var tid: Long? = null
    var uc_id: Long? = null
    var uc_did: Long? = null

    var ts: String? = null

    /**
     * Prints each property this class declares in declaration order, showing null for any never
     * assigned.
     */
    override fun toString(): String {
        return "CmsProgramInfoBean(content_id=$content_id, title=$title, sub_title=$sub_title, content_uuid=$content_uuid, content_type=$content_type, video_type=$video_type, video_class=$video_class, v_image=$v_image, h_image=$h_image, recent_msg=$recent_msg, grade=$grade, real_exclusive=$real_exclusive, pay_status=$pay_status, resolution=$resolution, duration=$duration, periods=$periods, tid=$tid, uc_id=$uc_id, uc_did=$uc_did, ts=$ts)"
    }


}
