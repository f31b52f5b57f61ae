/*
 * Hosts SwitchItem children as layout descriptions and shows at most one of them at a time by
 * inflating the chosen item's layout into an inner RelativeLayout container. switchLayout drives
 * each swap: it detaches stored click listeners, parks focus on the container, empties it,
 * inflates the new layout, then reattaches the listeners by view id and moves focus back to the
 * view with the old focused id. Click listeners live in a map keyed by id, so they outlast every
 * swap.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import tv.newtv.plugin.mainpage.R

class LayoutSwitch : FrameLayout {

    private var container: RelativeLayout? = null
    /**
     * Id of the SwitchItem whose layout is shown; it starts from the default_layout attribute (0
     * when absent) and is overwritten by each switchLayout call that gets past its early return.
     */
    private var defaultLayoutId: Int = 0
    /**
     * Click listeners keyed by view id; they outlive each inflated layout and are reapplied after
     * every switch.
     */
    private val focusListeners = hashMapOf<Int, View.OnClickListener>()
    private val viewCache = mutableMapOf<Int, View>()


    /**
     * Lets the first switchLayout run even when its id equals defaultLayoutId, which is the case
     * when the default SwitchItem is added during inflation.
     */
    private var firstSwitch = true

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupContainer(context, attrs)
    }

    /**
     * Only detaches listeners from the current views; the map entries stay so
     * restoreClickListeners can reapply them.
     */
    private fun clearViewClickListeners() {
        focusListeners.keys.forEach {
            findViewById<View>(it)?.setOnClickListener(null)
        }

    }

    private fun setupContainer(context: Context?, set: AttributeSet?) {
        val array = context?.obtainStyledAttributes(set, R.styleable.LayoutSwitch)
        array?.let {
            defaultLayoutId = it.getResourceId(R.styleable.LayoutSwitch_default_layout, 0)
        }
        array?.recycle()
        clipChildren = false
        clipToPadding = false
        // The container must be assigned before addView below, because addView accepts only
        // SwitchItem children or this exact container.
        container = RelativeLayout(context)
        container?.setOnFocusChangeListener { v, hasFocus ->
            //容器失去焦点时关闭其可获焦状态
            if (!hasFocus){
                container?.isFocusable=false
            }
        }
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container?.layoutParams = lp
        addView(container,lp)
    }

    /**
     * ViewGroup's other addView overloads funnel into this one, so children inflated from XML are
     * checked here too; adding the default SwitchItem triggers the first switch at once.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is  SwitchItem|| child==container) {
            super.addView(child, index, params)
            child?.let {
                if (it.id == defaultLayoutId) {
                    switchLayout(defaultLayoutId)
                }
            }
        }else{
            throw UnsupportedOperationException("can only set SwitchItem as child, not supported others")
        }
    }

    /**
     * Returns false when there is no container and null when no view with resId exists in the
     * current layout.
     */
    fun hasFocusOn(resId:Int): Boolean? {
        val layout = container ?: return false
        return layout.findViewById<View>(resId)?.hasFocus()
    }

    fun removeClickListener(resId: Int){
        focusListeners.remove(resId)
        findViewById<View>(resId)?.setOnClickListener(null)
    }

    fun clearAllClickListeners(){
        clearViewClickListeners()
        focusListeners.clear()
    }

    fun requestChildFocus(resId: Int){
        container?.findViewById<View>(resId)?.requestFocus()
    }

    /**
     * The listener is stored even if no such view is shown now, and is attached once a later
     * switch inflates a view with that id.
     */
    fun setClickListener(resId: Int, listener: View.OnClickListener) {
        focusListeners[resId] = listener
        findViewById<View>(resId)?.setOnClickListener(listener)
    }

    /**
     * Example: with defaultLayoutId 5 after the first switch, switchLayout(5) returns at once,
     * while switchLayout(7) tears down item 5's layout and inflates item 7's.
     */
    fun switchLayout(layoutId: Int) {
        if (layoutId == defaultLayoutId && firstSwitch.not()) {
            return
        }

        firstSwitch = false
        defaultLayoutId = layoutId
        clearViewClickListeners()
        container?.let {
            // Must be read before removeAllViews: besides returning the id, it moves focus onto
            // the container so focus is not dropped when the focused child is removed.
            val focusedChildId = focusedChildId
            it.removeAllViews()
            // Searches this whole view tree, so SwitchItem children beside the container are
            // found; a missing item or a layout id of 0 or less leaves the container empty.
            val item: SwitchItem? = findViewById(defaultLayoutId)
            if (item != null && item.getItemLayout() > 0){
                LayoutInflater.from(context).inflate(item.getItemLayout(), container)
                restoreClickListeners()
                restoreFocus(focusedChildId)
            }

        }
    }


    /**
     * Returns 0 when the container lacks focus or its focused child has no id; when the container
     * has focus it also makes it focusable and focuses it.
     */
    private val focusedChildId: Int
        get() {
            var focusedId = 0
            container?.let {
                if (it.hasFocus()) {
                    focusedId = it.focusedChild?.id ?: 0
                    //让容器暂时持有焦点
                    it.isFocusable=true
                    it.requestFocus()
                }
            }
            return focusedId
        }

    private fun restoreClickListeners() {
        focusListeners.keys.forEach {
            container?.findViewById<View>(it)?.let { view ->
                focusListeners[it]?.let { listener ->
                    view.setOnClickListener(listener)
                }
            }
        }
    }

    /**
     * An id of 0 skips restoring; when the new layout lacks the id, focus falls back to the
     * container's first child, the inflated layout root.
     */
    private fun restoreFocus(id: Int) {
        if (id > 0) {
            container?.let {
                val focusedView = it.findViewById<View?>(id)
                if (focusedView != null) {
                    focusedView.requestFocus()
                } else {
                    if (it.childCount > 0) {
                        it.getChildAt(0).requestFocus()
                    }
                }
                //关闭容器焦点
                it.isFocusable=false
            }
        }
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
        var view: View? = viewCache[resId]
        if(view==null){
            view=findViewById<View>(resId)
            view?.let {
                viewCache[resId]=it
            }
        }
        return view
    }
}
