/*
 * Holds an error string and optional data: the growth number, grade name, its icon and caption.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

/** The user's growth value and level. */
class UserIncrease {
    var error: String? = null
    var data: Data? = null

    class Data {
        var increase: Int = 0
        var grade: String? = null
        var gradeIcon: String? = null
        var caption: String? = null
    }
}
