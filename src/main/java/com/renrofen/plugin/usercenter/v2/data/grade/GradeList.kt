package com.renrofen.plugin.usercenter.v2.data.grade

/** The growth levels, from the POINT host's grade/list. */
class GradeList {
    var error: String? = null
    var data: List<Data>? = null

    class Data {
        var name: String? = null
        var reach: String? = null
        var numBegin: Int = 0
        var numEnd: Int = 0
        var nextGrade: Int = 0
        var image: String? = null
        var icon: String? = null
    }
}
