/*
 * One user-center record exchanged with the server, read from query replies and sent as list
 * bodies in reports; every field is nullable except is_local, which defaults to false.
 */
package com.renrofen.uc.bean

class UserCenterBean:BaseBean() {
    var id:Long?=null
    var content:String?=null
    var content_type:String?=null
    var type:Int?=null
    var act_time:Long?=null
    var is_logined:Boolean?=null
    var ext:String?=null
    var version:String?=null
    var cms_program_info: CmsProgramInfoBean?=null//快传
    var detail: UserCenterDetailBean? = null//智能大屏视频观看记录
    var tid:Long?=null//客户中心数据的唯一标识，保持不变
    var is_local:Boolean = false//是否在客户中心数据变动后，本地是否在列表中
    var uc_type:String?=null //上一次查询获取的uc_type
    var ts:String?=null
    var personx: PersonX?=null

    /**
     * Lists every field except personx.
     */
    override fun toString(): String {
        return "UserCenterBean(id=$id, content=$content, content_type=$content_type, type=$type, act_time=$act_time, is_logined=$is_logined, ext=$ext, version=$version, cms_program_info=$cms_program_info, detail=$detail, tid=$tid, is_local=$is_local, uc_type=$uc_type, ts=$ts)"
    }
}
