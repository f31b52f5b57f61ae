package com.renrofen.uc.bean

/**
 * The watched episode of a history entry; the field names are the usercenter_detail column names.
 */
class UserCenterDetailBean : BaseBean() {
    var child_content: String? = null
    var child_content_type: String? = null
    var watch_duration: Int? = null
    var watch_progress: Int? = null
    var real_watch_duration: Int? = null
    var uc_id: Long? = null
    var tid: Long? = null
    var ts: String? = null
    var cms_program_info: CmsProgramInfoBean? = null
}
