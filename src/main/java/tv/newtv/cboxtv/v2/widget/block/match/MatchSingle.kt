/*
 * Immutable holder pairing a nullable category id with one match.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

data class MatchSingle(val categoryId: String?, val match: MatchBean.Match)
