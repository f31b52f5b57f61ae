package com.renrofen.plugin.usercenter.v2.data.grade

/** One page of growth records; nextId is the cursor of the next page, null at the end. */
class GradeRecords {
    var error: String? = null
    var data: Data? = null

    class Data {
        var nextId: String? = null
        var data: MutableList<DataX>? = null

        class DataX {
            var title: String? = null
            var increaseChange: Int = 0
            var gmtCreate: String? = null
        }
    }
}
