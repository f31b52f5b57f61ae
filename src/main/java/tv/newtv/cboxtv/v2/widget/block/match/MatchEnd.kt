package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

/**
* 赛程已完赛Model
*/
data class MatchEnd(
    val categoryId: String?,
    val match: MatchBean.Match
)
