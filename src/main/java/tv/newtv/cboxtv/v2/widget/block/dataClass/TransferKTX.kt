/*
 * Maps a content bean to the ITransferTarget that reads its poster, titles and other display
 * fields, choosing by the bean's runtime type and passing the page through to the target.
 * TransferClass calls it whenever three-argument data is set and when testing for MORE blocks.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.bean.TencentSubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.AutoSuggestTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.AutoThemeSuggestTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.CategoryTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.MatchTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.ProgramTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.RowTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.SensorAutoTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.SubContentTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.TencentSubContentTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.target.TvDataTarget
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CategoryData

fun makeTransferClass(page:Page?,data:Any?):ITransferTarget?
{
    // The first matching branch wins. A Match that carries a program is shown as that program,
    // otherwise as the match itself. Any other type, including null, gives null.
    return when(data){
        is MatchBean.Match -> data.program?.let { ProgramTarget(page,it) } ?: MatchTarget(page,data)
        is SubContent -> SubContentTarget(page,data)
        is TencentSubContent -> TencentSubContentTarget(page,data)
        is AutoSuggest.DataBean -> AutoSuggestTarget(page,data)
        is AutoThemeSuggest.DataBean -> AutoThemeSuggestTarget(page,data)
        is Program -> ProgramTarget(page,data)
        is Row -> RowTarget(page,data)
        is SensorAutoData.DataBean -> SensorAutoTarget(page,data)
        is TVData -> TvDataTarget(page,data)
        is CategoryData -> CategoryTarget(page,data)
        else -> null
    }
}
