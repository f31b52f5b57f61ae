package com.renrofen.uc.bean

/**
 * A followed person; the field names are the personx column names.
 */
class PersonX : BaseBean() {
    var id: String? = null
    var area: String? = null
    var backgroudUrl: String? = null
    var birthday: String? = null
    var constellation: String? = null
    var headUrl: String? = null
    var introduction: String? = null
    var name: String? = null
    var profession: String? = null
    var school: String? = null
    var sex: String? = null
    var uc_id: Long? = null
}
