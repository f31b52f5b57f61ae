/*
 * Shows the signed-in user's membership status in the top bar and opens the member center when its
 * button is clicked. setBackgroundUrls stores three background URLs. setUserInfo then picks a
 * button label, the status texts and one of those URLs from the user's identity code, and
 * updateBackGround loads that image asynchronously. A click first sends tracking events, using the
 * sort position set by setTopBarSort and the optional sensor target, and then starts
 * MemberCenterActivity. Child views are looked up once through findCachedView and kept in a map
 * until clearViewCache runs.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.view.PayDialogHelper
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class TopBarMemberView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Identity codes are compared with tipMessage.identity in setUserInfo, and any code not listed
     * here is handled like REW.
     */
    companion object {
        private const val TAG = "TopBarMemberView"
        private const val IDENTITY_NON = "NON"
        private const val IDENTITY_UPG = "UPG"
        private const val IDENTITY_REW = "REW"
        private const val IDENTITY_EXPIRED = "EXPIRED"
    }


    /**
     * Order is fixed by setBackgroundUrls: index 0 is the member background, 1 the non-member one,
     * 2 the expired one; setUserInfo's bgIdx relies on this order.
     */
    private val bgUrls = ArrayList<String?>()
    private var sensorTarget: ISensorTarget? = null
    /**
     * Stays -1 until setTopBarSort is called, and is sent as navigatSort with the click event.
     */
    private var topBarSort: Int = -1
    /**
     * Only views that were actually found are stored, so a missing id is looked up again on every
     * call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_member_view, this, true)
        findCachedView<SelectorView>(R.id.top_bar_member_btn)!!.img?.visibility = View.GONE
        findCachedView<SelectorView>(R.id.top_bar_member_btn)!!.setOnClickListener {
            PayDialogHelper.trackPayEvent(context, "付费", "", "副导航", "副导航", "副导航")
            val bussinessObj = JSONObject()
            bussinessObj.put("ClickType", "按钮")
            bussinessObj.put("contentType", "")//内容类型
            bussinessObj.put("substanceid", "")
            bussinessObj.put("substancename", findCachedView<SelectorView>(R.id.top_bar_member_btn)?.text?.text)
            bussinessObj.put("navigatSort", topBarSort)//当前导航栏坑位的位置
            bussinessObj.put("currentPageType", "副导航")//当前页面
            bussinessObj.put("original_substanceid", "")//原始内容的ID
            bussinessObj.put("original_substancename", "副导航")//原始内容的名称
            bussinessObj.put("original_contentType", "")//原始内容类型
            bussinessObj.put("detailpageType", "")
            bussinessObj.put("original_firstLevelProgramType", "")
            bussinessObj.put("original_secondLevelProgramType", "")
            // With no sensor target the event is skipped, but the member center is still opened
            // below.
            sensorTarget?.trackEvent("topClick", bussinessObj)

            // 跳转会员中心
            val intent =
                    Intent(context, MemberCenterActivity::class.java);
            // Starting an activity from a Context that is not an Activity requires a new task, and
            // the view's context is not guaranteed to be one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Returns the part at index, or "" when there are too few parts; for example "A B" split on "
     * " at index 0 gives "A", and at index 2 gives "".
     */
    private fun getSplitPart(date: String, splitPrefix: String, index: Int): String {
        val dates = date.split(splitPrefix)
        if (dates.size > index) {
            return dates[index]
        }
        return ""
    }

    private fun updateBackGround(url: String?) {
        Logger.debug(TAG, "updateBackGround: url=$url")
        // This also covers the case where setBackgroundUrls was never called, because getOrNull
        // then passes null.
        if (url.isNullOrEmpty()) {
            setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }

        // Loading is asynchronous, so the background changes only when a callback runs, and a
        // failure falls back to the default drawable.
        ImageLoader.loadImage(IImageLoader.Builder(
                null,
                context,
                url
        ).setCallback(object : LoadCallback<Drawable> {
            override fun onSuccess(t: Drawable?) {
                Logger.debug(TAG, "setBackGround onSuccess: ")
                background = t
            }

            override fun onFailed(errorDrawable: Drawable?) {
                Logger.debug(TAG, "setBackGround onFailed: ")
                //设置背景图片
                setBackgroundResource(R.drawable.top_bar_item_bg)
            }


        })

        )
    }

    fun hide() {
        // Only a VISIBLE view is changed, so an INVISIBLE view stays INVISIBLE rather than
        // becoming GONE.
        if (visibility != View.VISIBLE) {
            Logger.debug(TAG, "onInvisible: visibility!= VISIBLE return")
            return
        }
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }


    fun setBackgroundUrls(noVipBg: String?, vipBg: String?, vipExpireBg: String?) {
        Logger.debug(TAG, "setBackGround: noVipBg=$noVipBg   vipBg=$vipBg   vipExpireBg=$vipExpireBg   ")

        // The list always ends up with exactly three entries, and null URLs keep their slots so
        // that the indexes stay aligned.
        bgUrls.clear()
        bgUrls.add(vipBg)
        bgUrls.add(noVipBg)
        bgUrls.add(vipExpireBg)
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        this.sensorTarget = sensorTarget
    }

    fun setTopBarSort(sort: Int) {
        topBarSort = sort
    }

    fun setUserInfo(info: UserProvider.UserState?) {
        Logger.debug(TAG, "setUserInfo: info?.tipMessage=${info?.tipMessage}")
        // The texts are cleared first so that old values do not stay when info or tipMessage is
        // null; in those cases the button label and background are left unchanged.
        findCachedView<TextView>(R.id.member_vip_title)!!.text = ""
        findCachedView<TextView>(R.id.member_date)!!.text = ""
        findCachedView<TextView>(R.id.member_date2)!!.text = ""

        if (info != null) {
            val tipMessage = info.tipMessage ?: return
            var btnText: CharSequence? = null
            val identity = tipMessage.identity
            var bgIdx = 0
            // Non-members and expired members get no title or validity lines; every other identity
            // fills them from tipMessage.
            if (identity != IDENTITY_NON && identity != IDENTITY_EXPIRED) {
                findCachedView<TextView>(R.id.member_vip_title)!!.text = if (tipMessage.fullTips.isEmpty()) "" else tipMessage.fullTips
                val prdNm = tipMessage.prdNm
                val prdNmTwo = tipMessage.prdNmTwo
                // Only the part of expTime before the first space is shown; for example "X Y"
                // becomes prdNm + " 有效期:X".
                findCachedView<TextView>(R.id.member_date)!!.text = if (tipMessage.expTime.isNullOrEmpty()) "" else (prdNm + " 有效期:" + getSplitPart(tipMessage.expTime, " ", 0))
                findCachedView<TextView>(R.id.member_date2)!!.text = if (tipMessage.expTmTwo.isNullOrEmpty()) "" else (prdNmTwo + " 有效期:" + getSplitPart(tipMessage.expTmTwo, " ", 0))
            }

            // REW, UPG and unknown codes use background 0, NON uses 1 and EXPIRED uses 2, matching
            // the order of bgUrls.
            when (identity) {
                IDENTITY_REW -> {
                    btnText = resources.getString(R.string.top_bar_member_renew)
                    bgIdx = 0
                }
                IDENTITY_UPG -> {
                    btnText = resources.getString(R.string.top_bar_member_upgrade_buy)
                    bgIdx = 0
                }
                IDENTITY_NON -> {
                    btnText = resources.getString(R.string.top_bar_member_open)
                    bgIdx = 1
                }
                IDENTITY_EXPIRED -> {
                    bgIdx = 2
                    btnText = resources.getString(R.string.top_bar_member_renew)
                }
                else -> {
                    btnText = resources.getString(R.string.top_bar_member_renew)
                    bgIdx = 0
                }
            }
            // A non-empty btnTips from the server replaces the label chosen above.
            if (!tipMessage.btnTips.isNullOrEmpty()) {
                btnText = tipMessage.btnTips
            }
            findCachedView<SelectorView>(R.id.top_bar_member_btn)?.text?.let {
                (it as TextView).text = btnText
            }
            // getOrNull keeps an index with no URL from throwing, and updateBackGround then shows
            // the default background.
            updateBackGround(bgUrls.getOrNull(bgIdx))
        }

    }

    fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }


}
