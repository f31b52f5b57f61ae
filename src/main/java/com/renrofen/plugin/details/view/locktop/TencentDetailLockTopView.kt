/*
 * Fills the base header from a TencentContent: the title, a VIP badge, a 4K icon taken from a
 * resolution bit flag, and area and cast lines joined with " · ". The badge choice depends on
 * cInjectId, vipFlag and payStatus, and is turned by setVipIcon into either a server corner image
 * or a bundled drawable. setData stores the content before setVipIcon runs, because the corner
 * path reads vipProductId from that stored content. initSubviews and updateInfoText do nothing
 * here.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.util.CBoxTextUtils
import tv.newtv.plugin.mainpage.R

class TencentDetailLockTopView : DetailBaseLockTopView {

    private var content: TencentContent? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initSubviews() { }

    override fun updateInfoText(text: String?){}

    /**
     * Returns early when setData has not yet stored a content.
     */
    private fun setVipCorner(){
        if(content == null) return
        if(content != null){
            val corner = DetailCorner(content?.vipProductId)
            if (mVipView != null) {
                loadCornerImage(mVipView, corner)
            }
        }
    }

    /**
     * Only bit 64 of the parsed number matters. For example, "80" (64+16) shows the icon and "32"
     * keeps it hidden.
     */
    private fun set4kView(data: TencentContent) {
        m4kView?.visibility = View.GONE
        if (!TextUtils.isEmpty(data.resolution)) {
            if (data.resolution != null) {
                // parseInt throws on non-numeric text. The view is hidden first and shown only
                // when the 4K bit is set.
                val resolution = Integer.parseInt(data.resolution)
                if (resolution and 64 != 0) {//为0则不显示
                    m4kView?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setVipView(data: TencentContent) {
        // Both settings are reapplied on every setData call, before the badge is chosen.
        mVipView?.setAdjustViewBounds(true)
        mVipView?.setScaleType(ImageView.ScaleType.FIT_XY)

        // With cInjectId "1", a vipFlag that is neither empty nor "0" wins and uses source
        // "newtv". Otherwise a payStatus that is neither empty nor "8" uses source "tencent", and
        // anything else hides the badge.
        if ("1" == data.cInjectId){
            if(!TextUtils.isEmpty(data.vipFlag) && "0" != data.vipFlag) {
                // parseInt throws on non-numeric flag text.
                val vip = Integer.parseInt(data.vipFlag)
                setVipIcon(vip,"newtv")
            }else if (!TextUtils.isEmpty(data.payStatus) && "8" != data.payStatus){
                mVipView?.setVisibility(View.VISIBLE)
                val vip = Integer.parseInt(data.payStatus)
                setVipIcon(vip,"tencent")

            }else{
                mVipView?.setVisibility(View.GONE)
            }
        }else {
            // For any other cInjectId, only payStatus decides. For example, payStatus "4" leads to
            // setVipIcon(4, "tencent") and the ticket drawable.
            if (!TextUtils.isEmpty(data.payStatus) && "8" != data.payStatus) {
                mVipView?.setVisibility(View.VISIBLE)
                val vip = Integer.parseInt(data.payStatus)
                setVipIcon(vip, "tencent")
            } else {
                mVipView?.setVisibility(View.GONE)
            }
        }
    }

    override fun setData(data: Any?) {
        if (data is TencentContent) {
            this.content = data
            mTvTitle?.text = data.title
            setVipView(data)
            set4kView(data)

            val areaName: CharSequence = CBoxTextUtils.join(
                arrayOf(
                    data.episodeUpdated,
                    data.areaName,
                    if (TextUtils.equals("0", data.year)) "" else data.year,
                    data.typeName,
                    data.subType
                ),
                " · "
            )
            mAreaTypeView?.setText(areaName)

            val directorActors = CBoxTextUtils.join(
                arrayOf(
                    if(CBoxTextUtils.isEmptyOrNull(data.director) || "无" == data.director) "" else "导演:${data.director}",
                    if(CBoxTextUtils.isEmptyOrNull(data.leadingActor) || "无" == data.leadingActor) "" else "主演:${data.leadingActor}"
                ),
                " · "
            )
            mActorView?.text = directorActors
        }
    }

    /**
     * Codes 1 and 3 load the server corner for the stored content, which appears only if an image
     * is found. Codes 5 and 6 show vip_d and code 7 shows ff_d, each made visible here.
     */
    fun setVipIcon(i:Int, source:String) {
        // 按付费类型设置角标，未知类型隐藏
        when (i){
            1 -> {
                setVipCorner()
            }

            3 -> setVipCorner()

            4 -> {
                // The callers pass only "newtv" or "tencent", so exactly one branch runs for code
                // 4. The ticket branch relies on the caller having already made the view visible.
                if(source.contains("newtv")){
                    setVipCorner()
                }
                if(source.contains("tencent")){
                    mVipView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ticket))
                }
            }

            5,6 -> {
                mVipView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vip_d))
                mVipView?.setVisibility(View.VISIBLE)
            }

            7 -> {
                mVipView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ff_d))
                mVipView?.setVisibility(View.VISIBLE)
            }

            else -> mVipView?.setVisibility(View.GONE)
        }
    }
}
