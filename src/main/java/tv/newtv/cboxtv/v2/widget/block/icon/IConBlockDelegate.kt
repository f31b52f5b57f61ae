/*
 * Fills a poster block that can show a small icon next to its title. onPosterClassCreate converts
 * the generic PosterClass into an IconPosterClass and finds the icon view by its "icon" tag.
 * onUpdate reads the target's icon URL, focus colour and special parameter, and from them picks
 * the focus container's background, the icon's visibility and the title's size and width. A poster
 * image in the target hides the title. Focus changes only toggle the title's selected state, and
 * the sizing and first/last hooks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.renrofen.cms.bean.Page
import com.renrofen.components.container.DrawableSelectorConstrainLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate
import tv.newtv.plugin.mainpage.R

/**
 * @desc : 带icon的海报
 */
class IConBlockDelegate : PosterDelegate<IconPosterClass> {

    /**
     * Copies focus into the title's selected state, but only when the title is a TypeFaceTextView;
     * any other title view is left alone.
     */
    override fun onFocusChange(gainFocus: Boolean, poster: IconPosterClass?) {
        if (poster?.title is TypeFaceTextView) {
            (poster.title as TypeFaceTextView).isSelected = gainFocus
        }
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {}

    override fun onMeasureLayout(
        context: Context?,
        poster: IconPosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {
    }

    override fun setIsFirst(context: Context?, first: Boolean, poster: IconPosterClass?) {}

    override fun setIsLast(context: Context?, last: Boolean, poster: IconPosterClass?) {
    }

    override fun onPosterClassCreate(posterView: View, pc: PosterClass?): IconPosterClass? {
        val posterClass = pc?.toInstance(IconPosterClass::class.java)
        posterClass?.icon = posterView.findViewWithTag("icon")
        posterClass?.measureTitleWidth = false
        return posterClass
    }

    override fun onUpdate(
        context: Context?,
        target: ITransferTarget?,
        data: Any?,
        page: Page?,
        poster: IconPosterClass?
    ) {
        poster?.apply {
            icon?.apply {
                val icon = target?.txtFocusIcon
                // A specialParam of "7" takes the branch that builds a custom state-list
                // background instead of setting the container's state number.
                val isWatchingTaste = "7" == target?.specialParam
                val color = target?.txtFocusColor

                // The background has four cases. With an icon, it is state 2, or in the "7" case a
                // focus drawable tinted with txtFocusColor over the has-icon normal drawable.
                // Without an icon, it is state 1, or the same pair built from the no-icon
                // drawables. In the "7" case with a null context, the background is left
                // unchanged.
                if (focus is DrawableSelectorConstrainLayout) {
                    if (!TextUtils.isEmpty(icon)) {
                        if (!isWatchingTaste) {
                            (focus as DrawableSelectorConstrainLayout).state = 2
                        } else if (context != null) {
                            val bg = createDrawableStateList(
                                    context,
                                    ContextCompat.getDrawable(context, R.drawable.icon_b_block_item_normal),
                                    createShapeDrawable(context, R.drawable.icon_block_has_icon_drawable, color))
                                    (focus as DrawableSelectorConstrainLayout).background = bg
                        }
                    } else {
                        if (!isWatchingTaste) {
                            (focus as DrawableSelectorConstrainLayout).state = 1
                        } else if (context != null) {
                            val bg = createDrawableStateList(
                                    context,
                                    ContextCompat.getDrawable(context, R.drawable.icon_block_item_normal),
                                    createShapeDrawable(context, R.drawable.icon_block_no_icon_drawable, color))
                                    (focus as DrawableSelectorConstrainLayout).background = bg
                        }
                    }
                }

                // With no icon, the icon view is cleared and hidden, and the title takes the
                // height_32px dimension, or 32f when there is no context.
                if (TextUtils.isEmpty(icon)) {
                    setImageDrawable(null)
                    title
                            ?.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelSize(R.dimen.height_32px)?.toFloat()
                                            ?: 32f)
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // With an icon, the title width is set to the width_116px dimension and its
                    // text size to height_28px. When context is null, these fall back to 116 and
                    // 28f.
                    val layoutParams = title?.layoutParams
                    val titleTextSize = context?.resources?.getDimensionPixelSize(R.dimen.height_28px)?.toFloat()
                            ?: 28f
                    layoutParams?.width = context?.resources?.getDimensionPixelSize(R.dimen.width_116px)
                            ?: 116
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    title?.layoutParams = layoutParams
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                    // Loads the icon URL into this ImageView through the shared image loader.
                    ImageLoader.loadImage(IImageLoader.Builder(this, context, icon))
                }
            }
        }
        // A separate pass, independent of the icon handling: when the poster view is an ImageView,
        // a non-empty poster image hides the title and an empty one shows it.
        poster?.apply {
            this.poster?.also {
                if (it is ImageView) {
                    val image = target?.poster
                    if (!TextUtils.isEmpty(image)) {
                        title?.visibility = View.GONE
                    } else {
                        title?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The focused state uses focusDrawable, and every other state falls back to normalDrawable.
     * The empty state set must be added last, because StateListDrawable uses the first entry whose
     * states match.
     */
    private fun createDrawableStateList(context: Context?,
                                        normalDrawable: Drawable?,
                                        focusDrawable: Drawable?): StateListDrawable? {
        if (context == null) {
            return null
        }
        val newDrawable = StateListDrawable()
        newDrawable.addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
        newDrawable.addState(intArrayOf(), normalDrawable)
        return newDrawable
    }

    /**
     * Loads the drawable. When color starts with "#" and the drawable's first layer is a
     * GradientDrawable, that layer is filled with the colour; otherwise the drawable is returned
     * untouched. Color.parseColor throws on a malformed hex string such as "#zz".
     */
    private fun createShapeDrawable(context: Context?, res: Int, color: String?): Drawable? {
        if (context == null) {
            return null
        }
        val drawable = ContextCompat.getDrawable(context, res)
        if (color != null) {
            if (drawable is LayerDrawable) {
                val gradientDrawable = drawable.getDrawable(0)
                if (gradientDrawable is GradientDrawable) {
                    if (color.startsWith("#")) {
                        gradientDrawable.setColor(Color.parseColor(color))
                    }
                }
            }
        }
        return drawable
    }

}
