package com.renrofen.plugin.usercenter.v2.Pay

/** The single-title price of a Tencent programme (PRODUCT tencent/cid_vip). */
class TencentProducts {
    var errorCode: Int = 0
    var data: Data = Data()

    class Data {
        var tvod: Tvod = Tvod()
        var tips: String? = null
        var recordNo: String? = null
    }

    class Tvod {
        var price: Int = 0
        var vipprice: Int = 0
        /** How long a purchase lasts, in seconds. */
        var lifetime: Long = 0
    }
}
