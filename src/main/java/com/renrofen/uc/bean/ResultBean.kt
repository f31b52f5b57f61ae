/*
 * Holds error fields from a server reply; absent ones stay null.
 */
package com.renrofen.uc.bean

class ResultBean:BaseBean() {
    var error: String?=null
    var error_description:String?=null
    var error_detail_description:String?=null
    var error_code:Int?=null
}
