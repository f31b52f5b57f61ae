/*
 * A LinearLayout that shows an optional icon and title, inflated from layouts named in XML
 * attributes, and grows to 1.1x scale when focused. Once that animation ends and the view still
 * has focus, it opens a pop-up view in the activity's content frame, centred just below itself.
 * The pop-up class is loaded by name through bindDetails → setPopu →
 * setupDropDownMode/setupLoginDropDown → setPopUpClass, and which class is used depends on
 * hang.mode and on login state. Deferred work goes through createRunnable, which records each
 * runnable in pendingRunnables. onDestroy, registered on the context's Lifecycle, clears them.
 */
package com.renrofen.components.widget

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.R
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.details.views.Hang
import com.renrofen.plugin.details.views.ShowDetails
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils

class KSelectorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : LinearLayout(context, attrs), LifecycleObserver {

    companion object {
        /**
         * These tags are set on the inflated icon and title so they can be told apart.
         */
        private const val TAG_ICON = "selector:icon"
        private const val TAG_TITLE = "selector:title"
    }

    /**
     * Null when the layout attribute is missing or its root is not an ImageView; every use goes
     * through ?. and is then a no-op.
     */
    private var icon: ImageView? = null
    private var title: TextView? = null
    private var horizontalGap:Int = 0
    private var verticalGap:Int = 0
    private var textColor:Int = 0
    private var textColorStateList:ColorStateList? = null
    private var textSize:Int = 0
    private var iconWidth:Int = 0
    private var iconHeight:Int = 0
    private var iconRes:Int = 0
    private var text:String = ""
    /**
     * Stays MATCH_PARENT until a setup method assigns dimension values; it also feeds the centring
     * math in updatePopUpLayoutParams.
     */
    private var popUpWidth:Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var popUpHeight:Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var popUpView:View? = null
    /**
     * True from open until dismiss; onLayout repositions the pop-up only while this is set.
     */
    private var popUpShown = false
    /**
     * Vertical pixel gap between the bottom of this view and the top of the pop-up.
     */
    private var popUpGap = 0
    private var popUpTitle:TextView? = null
    private var popUpImage:ImageView? = null
    private var fullScreenListener:FullScreenable? = null
    private var iconScaleType = 0
    private var loginQrCode: View? = null;


    /**
     * Init blocks and property initializers run in source order. The fields declared below this
     * block, such as destroyed, pendingRunnables, iconUrl and defMode, are only assigned after
     * readAttributes returns. Children added inside readAttributes get the scale type read from
     * XML; later children get 1 (FIT_XY).
     */
    init {
        readAttributes(context,attrs)
        iconScaleType = 1
    }

    /**
     * Once destroyed is set, createRunnable returns null, so no new work is posted; the observer
     * is removed and queued runnables are dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        destroyed = true
        if(context is LifecycleOwner){
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }

        cancelPendingRunnables()
    }

    private var destroyed = false

    /**
     * Passes itself into the block so the block can remove this exact instance from
     * pendingRunnables.
     */
    class BlockRunnable(val block:(Runnable)->Unit): Runnable{
        override fun run() {
            block(this)
        }

    }

    private val pendingRunnables = ArrayList<Runnable>()

    /**
     * Returns null after destruction; postRunnable and postDelayedRunnable then post nothing. The
     * wrapper runs the block first and then unregisters itself, and every access to the list is
     * done under its lock.
     */
    private fun createRunnable(block:()->Unit): Runnable? {
        if(destroyed)return null



        val blockRunnable = BlockRunnable{
            block.invoke()
            synchronized(pendingRunnables) {
                pendingRunnables.remove(it)
            }
        }

        synchronized(pendingRunnables) {
            pendingRunnables.add(blockRunnable)
        }

        return blockRunnable
    }

    /**
     * A non-null parent means the pop-up is already attached, so a second open does not add it
     * twice.
     */
    private fun open(){

        if(popUpView?.parent!=null){
            return
        }

        if(fullScreenListener?.fullScreen() == true)return

        popUpView?.let {
            // The pop-up is attached only when the context is an Activity, into its
            // android.R.id.content frame.
            if(context is Activity){
                val container = (context as Activity).window.decorView.findViewById<FrameLayout?>(android.R.id.content)

                container?.let { frameLayout ->
                    frameLayout.addView(popUpView,updatePopUpLayoutParams())
                }
            }

            popUpShown = true
            if(it is PopUpHost){
                it.show()
            }

            popUpTitle?.text = hang?.txt
            popUpTitle?.let {editText->
                postRunnable(editText,createRunnable {
                    it.isSelected = true
                })
            }
            popUpImage?.let { image->
                val builder = IImageLoader.Builder(image,context,hang?.image)
                builder.setScaleType(ImageView.ScaleType.FIT_CENTER)
                ImageLoader.loadImage(builder)
            }
            // For users who are not logged in, the QR code view found in the pop-up is handed to
            // the controller.
            loginPopu?.let {
                //未登录用户弹出二维码
                if (!UCUtils.isLogined()) {
                    it.setLoginPopu(loginQrCode)
                }
            }
        }
    }

    private var iconUrl:String? = ""
    fun getIcon():String?{
        return iconUrl
    }

    fun getText(): String {
        return text
    }

    fun setFullScreenListener(listener: FullScreenable?){
        fullScreenListener = listener
    }

    /**
     * A null runnable, meaning the view is destroyed, results in nothing being posted.
     */
    private fun postRunnable(host:View,runnable: Runnable?){
        runnable?.run {
            host.post(this)
        }
    }

    private fun postDelayedRunnable(host:View,runnable: Runnable?,delay:Long){
        runnable?.run {
            host.postDelayed(this,delay)
        }
    }

    /**
     * 登录状态变化时
     */
    fun onLoginChange(){
        // Closes the pop-up, rebuilds it with login pop enabled, and reopens it only if this view
        // still has focus.
        postRunnable(this,createRunnable {
            dismiss()
            setPopu(true)
            if (hasFocus()) {
                open()
            }
        })
    }

    /**
     * 关闭弹窗
     */
    fun onPopUpDismiss(){
        postRunnable(this, createRunnable { dismiss() })
    }

    fun openPopUp(){
        open()

    }

    /**
     * Loads the class through the context's class loader. It must extend PopUpComponent and have a
     * (Context) constructor. Child views are found by the tags "title", "image" and "qr_code". On
     * a wrong type or any exception, popUpView keeps its previous value.
     */
    private fun setPopUpClass(cls:String?){
        if(cls.isNullOrEmpty()){
            return
        }

        try {
            val base = PopUpComponent::class.java
            val target = context.classLoader.loadClass(cls)
            if(base.isAssignableFrom(target)){
                val constructor = target.getConstructor(Context::class.java)
                val view = constructor.newInstance(context) as View
                popUpView = view
                popUpTitle = view?.findViewWithTag("title")
                popUpImage = view?.findViewWithTag("image")
                loginQrCode = view?.findViewWithTag("qr_code")
            }else{
                Log.e("PopUpButton","class($cls) is not extend PopUpComponent...")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 设置一些弹窗的样式
     * mode ==1 弹窗的样式1
     * mode ==2 弹窗的样式2
     * mode ==3 弹窗的样式3
     */
    private var hang: Hang? = null

    /**
     * For users who are not logged in, the controller's timer cancel is scheduled 120 s later (120
     * * 1000 ms). The pop-up is removed from its parent before PopUpHost.onDismiss runs.
     */
    private fun dismiss(){
        popUpShown = false
        loginPopu?.let {
            //未登录用户，取消计时
            if (!UCUtils.isLogined()) {
                postDelayedRunnable(this, createRunnable { it.cancleTimer() }, 120 * 1000L)
            }
        }
        popUpView?.let {
            val parent = it.parent

            if(parent!=null){
                if(parent is ViewGroup){
                    parent.removeView(it)
                }
            }
        }

        popUpView?.let {
            if(it is PopUpHost){
                it.onDismiss()
            }
        }

    }


    /**
     * Removes each tracked runnable from this view's message queue and then forgets all of them.
     */
    private fun cancelPendingRunnables(){
        synchronized(pendingRunnables) {
            pendingRunnables.forEach {
                removeCallbacks(it)
            }
            pendingRunnables.clear()
        }
    }


    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)



        // Focused views grow to 110%; unfocused views return to 100% over 300 ms.
        val scale = if(gainFocus){
            1.1f
        }else{
            1.0f
        }

        val animator = animate().scaleX(scale).scaleY(scale).setDuration(300)
        animator.start()


        title?.let {
            it.isSelected = gainFocus
        }

        // animate() returns the same animator for this view each time, so this listener stays set
        // after focus is lost. The hasFocus check means a scale-down ending does not open the
        // pop-up. The 150 ms delay keeps quick focus moves from flashing it.
        if(gainFocus){
            animator.setListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    postDelayedRunnable(this@KSelectorView, createRunnable {
                        if (this@KSelectorView.hasFocus()) {
                            open()
                        }
                    },150)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }else{
            postRunnable(this,createRunnable{
               dismiss()
            })

        }

    }

    /**
     * Screen coordinates are used directly as margins. Example: x=100, measuredWidth 200 at scaleX
     * 1.1 gives 220; with popUpWidth 180, (220−180) shr 1 = 20, so marginStart = 120. With y=200,
     * height 50 at 1.1 gives 55, and popUpGap 10, topMargin = 265.
     */
    private fun updatePopUpLayoutParams():FrameLayout.LayoutParams{
        val point = IntArray(2){0}
        this@KSelectorView.getLocationOnScreen(point)
        val layoutParams = FrameLayout.LayoutParams(popUpWidth,popUpHeight)
        layoutParams.marginStart = point[0] + (((measuredWidth * scaleX) - popUpWidth).toInt() shr 1)
        layoutParams.topMargin  = point[1] + (measuredHeight * scaleY).toInt() + popUpGap

        popUpView?.layoutParams = layoutParams

        return layoutParams
    }

    /**
     * Position and scale can change after open, so a shown pop-up is placed again on every layout
     * pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        popUpView?.let {
            if(popUpShown){
                updatePopUpLayoutParams()
                it.requestLayout()
            }
        }
    }
    /**
     * When this is 1, the title is shown and setTextVisible(Boolean) is ignored.
     */
    var defMode:Int? = 1
    //未登录时用于显示二维码弹窗
    var loginPopu : PopUpController? = null
    /**
     * A null showDetails makes hang and defMode null, which hides the title.
     */
    fun bindDetails(showDetails: ShowDetails?,isloginPop:Boolean? = false){
        hang = showDetails?.hang
        defMode = showDetails?.defMode
        if (defMode == 1){
            title?.visibility = View.VISIBLE
        }else{
            title?.visibility = View.GONE
        }
        setPopu(isloginPop)
    }

    /**
     * Only the scan login mode builds a pop-up; in any other mode popUpView is left unchanged.
     */
    private fun setPopu(isLoginPop:Boolean?) {
        if (Constant.LOGIN_MODEL_SCAN.equals(Libs.get().getLoginMode())) {
            if (isLoginPop == true) {
                if (UCUtils.isLogined()) {//登录用户弹出，推荐样式
                    setupDropDownMode()
                } else { //未登录用户弹出，订阅样式
                    setupLoginDropDown()
                }
            } else {
                //非登录弹出
                setupDropDownMode()
            }
        }
    }

    /**
     * A null hang or a mode outside 1–3 leaves the size and pop-up class unchanged.
     */
    private fun setupDropDownMode() {
        when (hang?.mode) {
            1 -> {
                popUpWidth = resources.getDimension(R.dimen.width_226px).toInt()
                popUpHeight = resources.getDimension(R.dimen.height_46px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView1")
            }
            2 -> {
                popUpWidth = resources.getDimension(R.dimen.width_180px).toInt()
                popUpHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView2")
            }
            3 -> {
                popUpWidth = resources.getDimension(R.dimen.width_180px).toInt()
                popUpHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView3")
            }
        }
    }

    /**
     * Every supported mode uses the same size and DropDownView4 for users who are not logged in.
     */
    private fun setupLoginDropDown() {
        when (hang?.mode) {
            1, 2, 3 -> {
                popUpWidth = resources.getDimension(R.dimen.width_180px).toInt()
                popUpHeight = resources.getDimension(R.dimen.height_198px).toInt()
                setPopUpClass("com.renrofen.plugin.details.views.DropDownView4")
            }
        }
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val attributes = context?.obtainStyledAttributes(attrs, R.styleable.KSelectorView)

        attributes?.let {
            iconWidth =  it.getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_width,0)
            iconHeight = it.getDimensionPixelSize(R.styleable.KSelectorView_selector_icon_height,0)
            textSize = it.getDimensionPixelSize(R.styleable.KSelectorView_selector_text_size,0)
            horizontalGap = it.getDimensionPixelSize(R.styleable.KSelectorView_selector_horizontal_gap,0)
            verticalGap = it.getDimensionPixelSize(R.styleable.KSelectorView_selector_vertical_gap,0)
            textColor = it.getColor(R.styleable.KSelectorView_selector_text_color,0)
            // When the colour attribute is present this state list is non-null, and onViewAdded
            // prefers it over textColor.
            textColorStateList = it.getColorStateList(R.styleable.KSelectorView_selector_text_color)
            iconScaleType = it.getInt(R.styleable.KSelectorView_selector_icon_scaleType,1)
            popUpGap = it.getDimensionPixelSize(R.styleable.KSelectorView_pop_up_gap,0)


            // 图标
            val iconLayout = it.getResourceId(R.styleable.KSelectorView_icon_layout,0)
            if(iconLayout > 0){
                val view = LayoutInflater.from(context).inflate(iconLayout,this,false)
                if(view is ImageView){
                    // Lets the child's selectors follow this view's focused and pressed states.
                    view.setDuplicateParentStateEnabled(true)
                    icon = view
                    icon?.tag = TAG_ICON
                }
            }

            // 标题
            val titleLayout = it.getResourceId(R.styleable.KSelectorView_title_layout,0)
            if(titleLayout > 0){
                val view = LayoutInflater.from(context).inflate(titleLayout,this,false)
                if(view is TextView){
                    view.setDuplicateParentStateEnabled(true)
                    title = view
                    title?.tag = TAG_TITLE
                }
            }

            // The value 1 adds the title before the icon; any other value puts the icon first.
            val iconFirst = it.getInt(R.styleable.KSelectorView_selector_icon_location,0)

            if(iconFirst == 1 ){
                title?.let { view->
                    addView(view)
                }
                icon?.let { view->
                    addView(view)
                }
            }else{
                icon?.let { view->
                    addView(view)
                }
                title?.let { view->
                    addView(view)
                }
            }

            setText(it.getString(R.styleable.KSelectorView_selector_text))
            setIcon(it.getResourceId(R.styleable.KSelectorView_selector_icon,0))
        }
        attributes?.recycle()

        // Registers for lifecycle events so onDestroy runs with the hosting activity.
        if(context is LifecycleOwner){
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }



    /**
     * Only the child at index 1 gets the gap: a left margin when horizontal, a top margin
     * otherwise.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        val childIndex = indexOfChild(child)

        if(childIndex == 1 && child!=null){
            val layoutParams = child.layoutParams

            if(layoutParams!=null && layoutParams is MarginLayoutParams){
                if(orientation == LinearLayout.HORIZONTAL){
                    layoutParams.leftMargin = horizontalGap
                }else{
                    layoutParams.topMargin = verticalGap
                }
            }
        }



        if(child is TextView){
            // Text size is set in raw pixels, and only when the attribute gave a positive size.
            if(textSize > 0)child.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize.toFloat())
            if(textColorStateList!=null){
                child.setTextColor(textColorStateList)
            }else{
                if(textColor > 0){
                    child.setTextColor(textColor)
                }
            }
        }else if(child is ImageView){
            child.layoutParams?.let {
                if(iconWidth > 0){
                    it.width = iconWidth
                }

                // Height accepts any non-zero value, including negative layout constants, while
                // width needs a positive size.
                if(iconHeight != 0){
                    it.height = iconHeight
                }
            }
            if(iconScaleType > -1){
                child.scaleType = toScaleType(iconScaleType)
            }
        }


    }

    /**
     * Maps the scaleType attribute index; any unknown value falls back to FIT_CENTER.
     */
    private fun toScaleType(index:Int): ImageView.ScaleType {
        return when (index) {
            0 -> ImageView.ScaleType.MATRIX
            1 -> ImageView.ScaleType.FIT_XY
            2 -> ImageView.ScaleType.FIT_START
            3 -> ImageView.ScaleType.FIT_CENTER
            4 -> ImageView.ScaleType.FIT_END
            5 -> ImageView.ScaleType.CENTER
            6 -> ImageView.ScaleType.CENTER_CROP
            7 -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * The resource id is stored even when it is 0, but the image changes only for a positive id.
     */
    fun setIcon(res:Int){
        iconRes = res
        if(res>0){
            icon?.setImageResource(res)
        }
    }

    fun setIconBackground(res:Int){
        if(res>0){
            icon?.setBackgroundResource(res)
        }
    }

    fun setIconBackground(backgroundDrawable: Drawable?){
        icon?.background = backgroundDrawable
    }

    /**
     * A null URL is ignored; otherwise it is kept for getIcon and loaded into the icon.
     */
    fun setIcon(url:String?){
        url?.let {
            iconUrl = it
            ImageLoader.loadImage(IImageLoader.Builder(icon,context,it));
        }
    }

    /**
     * A non-positive id clears the text to an empty string.
     */
    fun setText(res:Int){

        text = if(res>0){
            context?.resources?.getString(res)?:""
        }else{
            ""
        }
        title?.text = text
    }
    fun setText(text:String?){
        this.text = text?:""
        title?.text = text?:""
    }

    //标题显示隐藏
    fun setTextVisible(isVisible: Boolean) {
       defMode?.let {
            if (1 == it) {
                return
            }
        }
        if (isVisible){
            title?.visibility = View.VISIBLE
        }else{
            title?.visibility = View.GONE
        }

    }

    //标题显示隐藏
    fun setTextVisible(visibility: Int) {
        title?.visibility = visibility

    }


    /**
     * Margins apply only to LinearLayout params; reassigning layoutParams makes the icon lay out
     * again.
     */
    fun setIconLayout(height: Int, width: Int, leftMargin: Int, rightMargin: Int) {
        icon?.let {
            it.layoutParams?.let {
                it.height = height
                it.width = width
                if (it is LinearLayout.LayoutParams) {
                    it.leftMargin = leftMargin
                    it.rightMargin = rightMargin
                }
                icon?.layoutParams = it
            }
        }
    }
}
