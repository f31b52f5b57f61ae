package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

/**
 * T is the PosterClass subtype built by onPosterClassCreate and passed back to the other
 * callbacks. The poster and the context may be null in every call.
 */
interface PosterDelegate<T : PosterClass> {

    /**
     * The initiating time point in the entire Poster class
     * 在整个Poster类中的初始化时间点
     */
    fun initialize(context: Context?, attrs: AttributeSet?)

    /**
     *  In the constructor, you need to create an instance of YourPosterClass and return
     * 在构造函数中，需要创建个YourPosterClass的实例并返回
     */
    @Suppress("UNCHECKED_CAST")
    fun onPosterClassCreate(posterView: View, poster: PosterClass?): T?

    /**
     * Measures and lays out the poster
     * 测量并布局海报
     */
    fun onMeasureLayout(context: Context?, poster: T?, posterWidth: Int, posterHeight: Int)

    fun onUpdate(ctx: Context?, transferTarget: ITransferTarget?, data: Any?, page: Page?, poster: T?)
    fun onFocusChange(gainFocus: Boolean, poster: T?)

    /**
     * The first and last flags arrive separately, each with the poster they apply to.
     */
    fun setIsFirst(context: Context?, first: Boolean, poster: T?)
    fun setIsLast(context: Context?, last: Boolean, poster: T?)
}
