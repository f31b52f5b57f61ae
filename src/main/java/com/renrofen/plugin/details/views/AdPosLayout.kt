/*
 * A horizontal LinearLayout that inflates the layout named by its adpos_layout attribute and finds
 * an image child and a marquee text child by tag. bindProgram hides both children and passes the
 * program to the image view, which holds this layout as its callback and can call back into
 * setTextView to show the title. Clicking the text sends an analytics event whose page type and
 * public values depend on the host Activity, then jumps to the program. Focus on the text turns
 * its marquee on or off and scales the whole layout.
 */
package com.renrofen.plugin.details.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.filter.tracking.SensorTracker
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.DetailAdView
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * 推荐位项目
 */
class AdPosLayout(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs), DetailAdView, ProgramInfoView {
    /**
     * Found by tag in the inflated layout; it stays null when no layout resource is given, so
     * every use is null-safe.
     */
    var ad_pos_img: AdPosView? = null
    var ad_pos_text: MarqueeTextView? = null
    var program: Program? = null
    /**
     * Set by bindProgram; it picks "mid_ad" instead of "top_ad" as the position label in the click
     * log.
     */
    var isMiddle = false
    var layout: Int = 0
    var useTo: Int = -1

    var callback: ProgramInfoView? = null

    /**
     * Kept for the click log and also passed on to the image view by setData.
     */
    var content: Content? = null

    init {
        initAttributes(attrs)
        orientation = HORIZONTAL
    }

    @SuppressLint("Recycle")
    private fun initAttributes(attrs: AttributeSet?) {
        // The typed array is recycled right after the one resource id is read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdPosLayout)
        layout = a.getResourceId(R.styleable.AdPosLayout_adpos_layout, 0)
        a.recycle()

        // Lets children draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false

        // With no layout resource nothing is inflated, and the layout stays empty with both
        // children null.
        if (layout <= 0) return

        // The container's drawable state also reflects its children's states, such as focus on the
        // text.
        setAddStatesFromChildren(true)
        // attachToRoot is true, so the returned view is this layout, and the tag lookups search
        // the children just inflated.
        val view = LayoutInflater.from(context).inflate(layout, this, true)
        ad_pos_img = view.findViewWithTag("ad_pos_img")
        // The image view reports back through this class's ProgramInfoView methods, such as
        // setTextView.
        ad_pos_img?.setAdPosCallback(this)
        ad_pos_text = view.findViewWithTag("ad_pos_text")
        ad_pos_text?.setOnClickListener { v -> onAdClick(v) }
        ad_pos_text?.setOnFocusChangeListener { v, hasFocus -> onAdFocusChanged(v, hasFocus) }
    }

    private fun onAdClick(view: View) {
        // With no program bound, a click does nothing: no log and no jump.
        program?.let {
            // The filter screen uses its own tracker and skips the page-type logic below.
            if (context is BuildFilterActivity) {
                SensorTracker.trackFilterResult(
                        context,
                        it.contentId,
                        it.title,
                        it.contentType,
                        it.l_actionType,
                        "内容"
                )
            } else {
                val sdk: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
                // This is the default label. The special page changes only the label, while the
                // user center and smart theme pages also set public analytics values before
                // switching to the shared content label.
                var pageType = "详情页推荐位"
                when {
                    context is SpecialActivity -> {
                        pageType = "专题页"
                    }
                    context is UserCenterActivity -> {
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageID", ""))
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageName", "用户中心"))
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageType", "用户中心"))
                        sdk?.setPubValue(SensorDataSdk.PubData("rePageID", ""))
                        sdk?.setPubValue(SensorDataSdk.PubData("rePageName", "用户中心"))
                        sdk?.setPubValue(SensorDataSdk.PubData("pageType", "用户中心"))
                        pageType = "内容"
                    }
                    context is SmartThemeDetailActivity -> {
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageID", ""))
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageName", "智能区块详情页"))
                        sdk?.setPubValue(SensorDataSdk.PubData("codePageType", "智能区块详情页"))
                        sdk?.setPubValue(SensorDataSdk.PubData("rePageID", ""))
                        sdk?.setPubValue(SensorDataSdk.PubData("rePageName", "智能区块详情页"))
                        sdk?.setPubValue(SensorDataSdk.PubData("pageType", "智能区块详情页"))
                        pageType = "内容"
                    }
                }

                //上报神策日志
                SensorDetailViewLog.uploadHeadViewProgramClick(
                        context, content, "",
                        pageType,
                        if (isMiddle) {
                            "mid_ad"
                        } else {
                            "top_ad"
                        }, it, "CMS"
                )
            }
            // The jump runs for every host, after logging.
            ActivityJumper.jump(it)
        }
    }

    private fun onAdFocusChanged(v: View, hasFocus: Boolean) {
        // The marquee scrolls only while the text has focus.
        ad_pos_text?.setMarqueeEnable(hasFocus)
        if (hasFocus) {
            // Scales this whole layout, not just the text. For example, a 200px-wide layout draws
            // at 220px around its pivot.
            animate().scaleX(1.1f).scaleY(1.1f).start()
        } else {
            animate().scaleX(1f).scaleY(1f).start()
        }
    }

    /**
     * A null program hides the text and clears the background. A non-null program shows its title
     * and is stored for the click handler.
     */
    override fun setTextView(programsBean: Program?) {
        program = programsBean
        if (programsBean != null) {
            ad_pos_text?.visibility = View.VISIBLE
            ad_pos_text?.text = programsBean.title
        } else {
            ad_pos_text?.text = ""
            background = null

            ad_pos_text?.visibility = View.GONE
        }
    }

    override fun dismissLogoView() {}

    override fun onViewReset() {}

    /**
     * Both children are hidden first. Neither shows again until something sets it visible, for
     * example setTextView with a non-null program.
     */
    fun bindProgram(program: Program?, middle: Boolean = false) {
        ad_pos_text?.visibility = View.GONE
        ad_pos_img?.visibility = View.GONE
        this.isMiddle = middle

        ad_pos_img?.loadAd(program, middle)
        this.program = program
    }

    fun setAdPosCallback(adPosCallback: ProgramInfoView) {
        this.callback = adPosCallback
    }

    /**
     * False when nothing was inflated, because both children are then null.
     */
    val adVisible: Boolean
        get() = ad_pos_text?.visibility == View.VISIBLE || ad_pos_img?.visibility == View.VISIBLE

    fun setData(data: Content) {
        this.content = data
        ad_pos_img?.setData(data)
    }

}
