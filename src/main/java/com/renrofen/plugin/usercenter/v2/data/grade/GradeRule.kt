/*
 * Holds an error string and optional data: an image, whether to show welfare, and its title.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

/** The growth page settings (appSetIn). */
class GradeRule {
    var error: String? = null
    var data: Data? = null

    class Data {
        var image: String? = null
        var showWelfare: Boolean? = null
        var welfareTitle: String? = null
    }
}
