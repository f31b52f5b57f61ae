/*
 * Inflates program_bottom_view into itself and shows two program posters. bindPrograms loads the
 * posters of the first two programs and installs click handlers on their containers that report
 * the click with its position and then open that program. Views are looked up through
 * getCachedView, which keeps each found view until clearCache.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IdRes
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ProgramBottomView: FrameLayout, View.OnClickListener {

    private val viewCache= mutableMapOf<Int,View>()
    var mContext: Context? = null

    /**
     * Only the XML constructor exists; mContext is set before initView because the inflater is
     * built from it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    fun initView() {
        val inflater = LayoutInflater.from(mContext)
        // With attachToRoot true, inflate returns this view itself, so the clip settings below
        // apply to the ProgramBottomView.
        val root = inflater.inflate(R.layout.program_bottom_view, this, true)
        root.apply {
            clipChildren = false
            clipToPadding = false
        }

    }

    /**
     * Requires at least two programs, since index 1 is read directly; both poster ids must resolve
     * to ImageViews and both container ids to ScaleRelativeLayouts, or the casts throw.
     */
    fun bindPrograms(program:List<Program>, mInfo: Content) {
        // Both posters show block_poster_folder while loading and on error, without rounded
        // corners.
        ImageLoader.loadImage(
                IImageLoader.Builder(getCachedView(R.id.id_poster1) as ImageView, (getCachedView(R.id.id_poster1) as ImageView).context,program[0]?.img)
                        .setHasCorner(false)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder))

        ImageLoader.loadImage(
                IImageLoader.Builder(getCachedView(R.id.id_poster2) as ImageView, (getCachedView(R.id.id_poster2) as ImageView).context,program[1]?.img)
                        .setHasCorner(false)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder))

        // 节目点击打点事件
        (getCachedView(R.id.script_container1) as ScaleRelativeLayout).setOnClickListener {
            // The position strings "1" and "2" sent with each click match the order of the two
            // posters.
            val subContent = SensorDetailViewLog.programToSubContent(program[0])
            SensorDetailViewLog.uploadDetailItemClick(context, mInfo, subContent, "1", "")
            ActivityJumper.jump(program[0])
        }

        (getCachedView(R.id.script_container2) as ScaleRelativeLayout).setOnClickListener {
            // 节目点击打点事件
            val subContent = SensorDetailViewLog.programToSubContent(program[1])
            SensorDetailViewLog.uploadDetailItemClick(context, mInfo, subContent, "2", "")
            ActivityJumper.jump(program[1])
        }
    }


    /**
     * Only reports entry and exit to the instrumentation; nothing here registers this view as a
     * click listener.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 清除缓存
     *
     */
    fun clearCache(){
        viewCache.clear()
    }

    /**
     * 获取缓存的item
     *
     * @param resId  资源id
     */
    fun getCachedView(@IdRes resId: Int):View?{
        var view:View? = viewCache[resId]
        if(view==null){
            view=findViewById<View>(resId)
            view?.let {
                viewCache[resId]=it
            }
        }
        return view
    }
}
