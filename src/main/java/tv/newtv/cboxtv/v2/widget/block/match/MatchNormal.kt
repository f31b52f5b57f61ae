package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

/**
* 非完赛 Model
*/
data class MatchNormal(val categoryId: String?, val match: MatchBean.Match)
