/*
 * Bottom bar that inflates a layout with a "more" button, a back-to-top button and a record-number
 * text. The more button opens BuildFilterActivity and passes the bridge's cateId as JSON when
 * there is one. Back-to-top calls PageJumper with the bridge's panelLevel. Both clicks first send
 * a "pageEndAct" sensor event. The view forces full width and offers a small id-to-view cache.
 */
package tv.newtv.cboxtv.cms.mainPage.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.page.PageJumper
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterBridge
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class BottomBarView : RelativeLayout {
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, delegate: AdapterBridge?) : this(context, null, delegate)
    constructor(context: Context, attrs: AttributeSet?, delegate: AdapterBridge?) : this(context, attrs, 0, delegate)
    /**
     * The delegate is stored before inflation. The listeners read adapterBridge only when clicked,
     * so a null delegate just drops cateId and uses panel level 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, delegate: AdapterBridge?) : super(context, attrs, defStyleAttr) {
        adapterBridge = delegate
        initView(context, attrs)
    }

    private var adapterBridge: AdapterBridge? = null

    /**
     * 初始化UI
     */
    private fun initView(context: Context, attrs: AttributeSet?) {

        // attachToRoot is true, so root is this view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.bottom_bar_layout, this, true)
        val moreView = root.findViewById<View?>(R.id.bottom_more_btn)
            moreView?.setOnClickListener {
                onMoreClick(context, it)
            }

        val backToMenuView = root.findViewById<View?>(R.id.bottom_to_menu)
            backToMenuView?.setOnClickListener {
                onBackToTopClick(context, it)
            }
        val recordNumberView = findViewById<TextView>(R.id.record_number)
        recordNumberView?.text = RecordNumberUtils.getRecordText("homeBottom")


    }


    private fun onMoreClick(context: Context, view: View) {
        trackPageEndEvent(context, "查看更多")
        val intent = Intent(context, BuildFilterActivity::class.java)
        // For example, cateId "123" adds the extra {"cateLv1":"123"}. With no bridge or cateId,
        // the filter screen opens without the extra.
        adapterBridge?.cateId?.let { cid ->
            val json = JSONObject()
            json.put("cateLv1", cid)
            intent.putExtra("content_child_uuid", NBSJSONObjectInstrumentation.toString(json))
        }
        context.startActivity(intent)
    }

    private fun onBackToTopClick(context: Context, view: View) {
        trackPageEndEvent(context, "返回顶部")
        // With a null bridge or panelLevel, level 0 is passed.
        PageJumper.backToTop(adapterBridge?.panelLevel ?: 0, context)
    }

    /**
     * Sends no event when context is null or no sensor target exists. Panel values that are
     * missing are sent as "".
     */
    private fun trackPageEndEvent(context: Context?, substanceName: String) {
        if (context == null) return
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val jsonObject = JSONObject()
            jsonObject.put("currentPageType", "推荐位")
            jsonObject.put("original_substanceid", sensorTarget.findValue("firstLevelPanelID", ""))
            jsonObject.put("original_substancename", sensorTarget.findValue("firstLevelPanelName", ""))
            jsonObject.put("original_Secsubstanceid", sensorTarget.findValue("secondLevelPanelID", ""))
            jsonObject.put("original_Secsubstancename", sensorTarget.findValue("secondLevelPanelName", ""))
            jsonObject.put("substancename", substanceName)
            sensorTarget.trackEvent("pageEndAct", jsonObject)
        }
    }

    /**
     * Width is forced to MATCH_PARENT whatever the parent asked for; null params are passed
     * through unchanged.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        super.setLayoutParams(params)
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * Only views that are found get cached, so a miss repeats the lookup each time. Entries are
     * never refreshed, so call clearViewCache after the hierarchy changes.
     */
    fun findCachedViewById(id: Int): View?{
        var v = viewCache[id]
        if(v==null){
            v = findViewById(id)
            if(v!=null)
                viewCache[id] = v
        }

        return v
    }
}
