/*
 * A detail-page header bar that inflates one shared layout holding a title, VIP and 4K icons, an
 * area/type line and a cast line, then hands those views to a subclass through initSubviews.
 * Subclasses fill the views in setData, and may rebuild the area line through updateInfoText.
 * loadCornerImage shows the first corner image that SuperScriptManager matches to an item. The
 * content container starts with a gradient from updateBackground, and setBackgroundBitmap can
 * later replace it with the top slice of a bitmap.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.ScreenUtils
import tv.newtv.plugin.mainpage.R

/**
 * 详情页顶部悬浮信息栏：显示标题、角标、地区类型及演职员信息
 * 调用setData方法传入数据
 */
abstract class DetailBaseLockTopView : RelativeLayout {

    /**
     * These are assigned in initViews from the inflated layout, and stay null if the layout lacks
     * the id, which is why every use is a safe call.
     */
    protected var mTvTitle: TextView? = null
    protected var mVipView: ImageView? = null
    protected var m4kView: ImageView? = null
    protected var mAreaTypeView: TextView? = null
    protected var mActorView: TextView? = null

    /**
     * This runs at the end of initViews, that is, inside the base constructor and before subclass
     * property initializers run, so it must not depend on subclass state.
     */
    abstract fun initSubviews()

    abstract fun setData(data: Any?)

    abstract fun updateInfoText(text:String?)

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * This is the container whose background both background methods replace; it is null until
     * initViews finds R.id.layout.
     */
    private var contentLayout:FrameLayout? = null

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_detail_head_lock_top_view, this)
        this.clipChildren = false
        this.clipToPadding = false
        mTvTitle = findViewById(R.id.tv_title)
        mVipView = findViewById(R.id.ll_vip)
        m4kView = findViewById(R.id.ll_4k)
        mAreaTypeView = findViewById(R.id.tv_area_type)
        mActorView = findViewById(R.id.tv_actor)
        contentLayout = findViewById(R.id.layout)
        // The gradient is set before initSubviews, so every subclass starts from the same default
        // background.
        updateBackground()
        initSubviews()
    }

    protected fun loadCornerImage(view: ImageView?, targetItem : Any?) {
        val itemArray = SuperScriptManager.getInstance().findSuitCornerItem(targetItem, 0)
        // Only the first matching corner item is used. A null or empty result returns without
        // touching the view, so it keeps whatever visibility it already had.
        if (itemArray != null && itemArray.size > 0) {
            val imageUrl = itemArray[0].cornerImg
            if (imageUrl != null) {
                if (view != null) {
                    // The view is made visible before the image load starts, not after it
                    // completes.
                    view.setVisibility(View.VISIBLE)
                }
                val builder = IImageLoader.Builder(view, view?.getContext(), imageUrl).setScaleType(
                    ImageView.ScaleType.FIT_CENTER
                )
                ImageLoader.loadImage(builder)
            }
        }
    }

    fun updateBackground(){
        // The zero-width check guards the division on the next lines.
        if(contentLayout != null && ScreenUtils.getScreenWidth() != 0) {
            val contentHeight = getResources().getDimension(R.dimen.height_330px)
            // The fraction is the header height over the screen width. For example, 330 over 1920
            // gives about 0.172, which is passed as the third argument to ColorBlendUtil.blend.
            val backgroundColorExportReversed = contentHeight / ScreenUtils.getScreenWidth()
            val colorFrom = ColorBlendUtil.blend(getResources().getColor(R.color.color_111111),getResources().getColor(R.color.color_21252B),backgroundColorExportReversed)
            val colorTo = intArrayOf(getResources().getColor(R.color.color_111111),colorFrom)
            // The gradient runs from color_111111 at the top to the blended color at the bottom.
            val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorTo)
            contentLayout?.setBackground(drawable)
        }
    }

    fun setBackgroundBitmap(blurBitmap: Bitmap?) {
        if(contentLayout != null) {
            val screenWidth = ScreenUtils.getScreenWidth()
            if(screenWidth > 0 && blurBitmap != null) {
                val height = blurBitmap.height
                if(height > 0) {
                    // Worked crop: with max 330, a bitmap 1080 high and a screen width of 1920,
                    // the crop is 330*1080/1920 = 185 rows, because integer division truncates
                    // 185.6. A bitmap no taller than max is used whole.
                    val max = context.resources.getDimensionPixelSize(R.dimen.height_330px)
                    // 图片高于限定高度时按屏幕比例截取顶部
                    val cropHeight = if(height > max) max * height / screenWidth else height
                    val bitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.width, cropHeight)

                    contentLayout?.setBackground(null)
                    val drawable = BitmapDrawable(bitmap)
                    contentLayout?.setBackground(drawable)
                }
            }
        }
    }
}
