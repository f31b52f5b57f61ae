/*
 * Fills the base header from a Content: the title, a director/actor line, an area line and a VIP
 * corner, with the 4K icon always hidden. setData must run first, because updateInfoText does
 * nothing until setData has stored the content. After that, updateInfoText rebuilds the area line
 * with new leading text.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.LvInfoEntity
import com.renrofen.plugin.details.util.TextJoiner
import com.renrofen.util.DateFormatUtil

class ProgramOrColumnDetailLockTopView : DetailBaseLockTopView {

    private var content: Content? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initSubviews() {
        m4kView?.visibility = View.GONE
    }

    /*
     * 显示更新信息、地区、时间、类型等信息
     **/
    override fun updateInfoText(text: String?){
        if (content != null) {
            setAreaTypeText(text, content)
        }
    }

    /**
     * The leading text comes first, followed by the content's area, airtime and videoType, all
     * passed to TextJoiner.joinNonEmpty.
     */
    private fun setAreaTypeText(text: String?, data: Content?) {
        if (data != null && mAreaTypeView != null) {
            mAreaTypeView?.setText(
                TextJoiner.joinNonEmpty(
                    text,
                    data.area,
                    data.airtime,
                    data.videoType
                )
            )
        }
    }

    fun setCorner(data: Content?) {
        // A null argument returns early and leaves the VIP view as it was.
        data ?: let { return }
        val vip = data.vipFlag
        // This is a substring test, so "1", "3" and "4" pass, and so does any other non-empty piece
        // of the text, such as "|3".
        if (!vip.isNullOrEmpty() && "1|3|4".contains(vip)) {
            val detailCorner = DetailCorner(data.vipProductId)
            loadCornerImage(mVipView, detailCorner)
        } else {
            mVipView?.visibility = View.GONE
        }
    }


    override fun setData(data: Any?) {
        if (data is Content) {
            this.content = data
            mTvTitle?.text = data.title

            // Missing names and the value "无" become empty strings. For example, a null director
            // with actors "A" gives ["", "主演:A"].
            val director = arrayOf(
                if(data.director.isNullOrEmpty() || "无" == data.director) "" else "导演:${data.director}",
                if(data.actors.isNullOrEmpty() || "无" == data.actors) "" else "主演:${data.actors}"
            )
            val directorActors = TextJoiner.joinNonEmpty(*director)
            mActorView?.text = directorActors

            // A non-empty review list takes priority: "更新至:" is prefixed to the formatted
            // startTime of its first entry, which is cast to LvInfoEntity. Otherwise recentMsg is
            // used.
            setAreaTypeText(
                if (data.review.isNullOrEmpty()) data.recentMsg else "更新至:"+DateFormatUtil.formatDate((data.review[0] as LvInfoEntity).startTime),
                data
            )
            setCorner(data)
        }
    }
}
