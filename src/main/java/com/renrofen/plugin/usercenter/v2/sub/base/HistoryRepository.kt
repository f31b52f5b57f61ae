package com.renrofen.plugin.usercenter.v2.sub.base

import com.renrofen.libs.uc.UserCenterPageBean

/**
 * Joins the two history queries into one list: a "week" header with the records of the last seven
 * days, then a "weekMore" header with the older ones; a part without records gets no header. Each
 * arriving part delivers the joined list, with page key 1 once both parts are in. Without
 * [sections] (a grid narrower than a header's five spans: the 视频 tab, whose query ignores the
 * part) each part is delivered as it came, without headers.
 */
class HistoryRepository(private val deliver: (Int, List<UserCenterPageBean.Bean>) -> Unit, private val sections: Boolean = true) {

    private var recent: List<UserCenterPageBean.Bean>? = null
    private var older: List<UserCenterPageBean.Bean>? = null

    fun reset() {
        recent = null
        older = null
    }

    fun fetch(isRecent: Boolean, list: List<UserCenterPageBean.Bean>, requestDefaultTab: Int) {
        if (isRecent) recent = list else older = list
        val all = ArrayList<UserCenterPageBean.Bean>()
        if (sections) {
            section(all, "week", recent)
            section(all, "weekMore", older)
        } else all.addAll(list)
        deliver(if (recent != null && older != null) 1 else 0, all)
    }

    private fun section(all: MutableList<UserCenterPageBean.Bean>, type: String, list: List<UserCenterPageBean.Bean>?) {
        if (list.isNullOrEmpty()) return
        all.add(UserCenterPageBean.Bean().also { it.type = type })
        all.addAll(list)
    }
}
