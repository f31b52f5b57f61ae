/*
 * Shows a race schedule with a category tab view, a top view that displays CMS page content, and a
 * full-screen ad popup. Intent extras choose the starting categories. Each category picked in the
 * schedule view fetches the matching CMS page and passes it to the top view. While the ad popup is
 * showing it handles every key event, and its shown and hidden callbacks toggle the top view's
 * mOccupyScreen flag. The popup may show only between onResume and onPause, and it is destroyed
 * with the activity.
 */
package com.renrofen.plugin.details

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.view.RaceScheduleView
import com.renrofen.plugin.details.views.TopView
import com.renrofen.util.FocusKeeper
import com.renrofen.util.JsonUtils
import com.renrofen.util.ShakeUtil
import kotlinx.android.synthetic.main.activity_race_schedule.*
import org.json.JSONObject
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow
import tv.newtv.plugin.mainpage.R
import java.util.Locale

/**
 * 赛程表
 */
class RaceScheduleActivity : XBaseActivity(),
    RaceScheduleView.ActionCallback,
    BullyingScreenAdPopupWindow.PopupShowCallback {

    // 广告
    private var adPopup: BullyingScreenAdPopupWindow? = null

    private var focusedView: View? = null

    override fun onShown() {
        top_view.mOccupyScreen = true
    }

    override fun onHidden() {
        top_view.mOccupyScreen = false
    }

    private var rootView: RelativeLayout? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 广告弹窗显示时由其处理按键
        adPopup?.let {
            if (it.isShowing) {
                return it.dispatchKeyEvent(event)
            }
        }

        // Throttles held keys: the first press (repeatCount 0) always passes, repeats 1 and 2 are
        // swallowed, 3 passes, 4 and 5 are swallowed, 6 passes, and so on.
        if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }

        // A left press while focusedView has focus plays a horizontal shake instead of moving
        // focus, and the event is consumed.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (focusedView?.hasFocus() == true) {
                ShakeUtil.getInstance().shakeHorizontalForKey(focusedView, event)
                return true
            }
        }

        if (interruptBackPress(event)) return true

        return super.dispatchKeyEvent(event)
    }

    override fun onTopEdgeReached() {
        top_view.requestFocus()
    }

    override fun onCategorySelected(node: MatchBean.CateNode?) {
        loadSchedulePage(node?.id)
    }

    /**
     * 拉取CMS数据
     */
    private fun loadSchedulePage(categoryId: String?) {
        // Builds a BootGuide key from the category id. It falls back to the shared 全部 key when the
        // id is null or has no URL, so id 12 tries "SCHEDULE-STRIP-CONTENT-12" first.
        val key = if (categoryId != null) {
            val url = BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-$categoryId")
            if (url.isNullOrEmpty()) {
                BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-全部")
            } else url
        } else BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-全部")
        Logger.debug("jdoe", "getPage: $key")
        // With no usable URL, no request is made and setAdNull is called on the top view.
        if (key != null && key.isNotEmpty()) {
            CmsRequests.getPage(key, object : CmsResultCallback {
                override fun onCmsError(errCode: Long, errMsg: String?, result: String?) {
                }

                override fun onCmsResult(s: String?, isCache: Long) {
                    // If the result is null or isOk is false, the top view is left unchanged.
                    val page = JsonUtils.fromJsonType(s, PageResultTypeToken().type)
                            as ModelResult<ArrayList<Page>>?
                    if (page != null && page.isOk()) {
                        page.data
                        top_view.setPage(page.data)
                    }
                }
            })
        } else {
            top_view.setAdNull()
        }
    }


    /**
     * 解析页面入参
     */
    private fun parseIntentCategory() {
        val intentContentChildUuid = intent?.getStringExtra("content_child_uuid")

        val intentFirstCategoryId = intent?.getStringExtra("parentCategoryId")
        val intentSecondCategoryId = intent?.getStringExtra("categoryId")

        val intentCateLv1 = intent?.getStringExtra("cateLv1")
        val intentCateLv2 = intent?.getStringExtra("cateLv2")

        // Sources are tried in order: JSON in content_child_uuid, then parentCategoryId with
        // categoryId, then categoryId alone, then cateLv1 with cateLv2. If none is set, both ids
        // are null. For example, categoryId "a,b" alone gives first "a" and second "b", while "a"
        // gives first "a" and no second.
        val firstCategoryId: String?
        val secondCategoryId: String?

        if (intentContentChildUuid.isNullOrEmpty().not()) {
            val firstJson = JSONObject(intentContentChildUuid)
            firstCategoryId = getStringOrDefault(firstJson, "cateLv1", null)
            secondCategoryId = getStringOrDefault(firstJson, "cateLv2", null)
        } else if (intentFirstCategoryId.isNullOrEmpty().not()) {
            firstCategoryId = intentFirstCategoryId
            secondCategoryId = intentSecondCategoryId
        } else if (!intentSecondCategoryId.isNullOrEmpty()) {

            if (intentSecondCategoryId.contains(",")) {
                val split = intentSecondCategoryId.split(",")
                firstCategoryId = split[0]
                secondCategoryId = split[1]
            } else {
                firstCategoryId = intentSecondCategoryId
                secondCategoryId = null
            }
        } else if (intentCateLv1.isNullOrEmpty().not()) {
            firstCategoryId = intentCateLv1
            secondCategoryId = intentCateLv2
        } else {
            firstCategoryId = null
            secondCategoryId = null
        }

        race_schedule_view.setTabData(firstCategoryId, secondCategoryId, 0)
    }

    /**
     * Returns the key's string, or the default when the key is missing, the value is empty, or it
     * reads null in any case, such as "NULL" or "Null".
     */
    private fun getStringOrDefault(json: JSONObject?, key: String, default: String?): String? {
        if (json?.has(key) == true) {
            val string = json.getString(key)
            return if (isNullString(string)) default else string
        }

        return default
    }

    private fun isNullString(string: String?): Boolean {
        if (string.isNullOrEmpty()) {
            return true
        }
        val upperCase = string.toUpperCase(Locale.getDefault())
        return upperCase == "NULL"
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)

        FocusKeeper.keepFocus(this)
        setContentView(R.layout.activity_race_schedule)
        rootView = findViewById(R.id.root_view)
        // Must come after setContentView, since it uses race_schedule_view from the inflated
        // layout.
        parseIntentCategory()
        race_schedule_view.setCallback(this)

        SensorDataSdk.getSensorTarget(this)?.setPubValue(SensorDataSdk.PubData("playSource", "赛程表"))

        // 霸屏广告
        val activity: RaceScheduleActivity = this
        // The dismiss lambda checks isFinishing and isDestroyed so that a gone activity's top view
        // is not touched. addCallBack registers onShown and onHidden, and onDestroy removes the
        // registration.
        adPopup = BullyingScreenAdPopupWindow(
            this,
            findViewById(android.R.id.content), "cbox_panel_raceschedule"
        ) {
            // 释放顶部内容占用
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.top_view.mOccupyScreen = false
            }
        }
        BullyingScreenAdPopupWindow.addCallBack(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BullyingScreenAdPopupWindow.removeCallBack(this)
        adPopup?.destroy(true)
        adPopup = null
    }

    override fun onPause() {
        super.onPause()
        adPopup?.setShowEnable(false)
    }

    override fun onResume() {
        super.onResume()
        adPopup?.setShowEnable(true)
    }
}
