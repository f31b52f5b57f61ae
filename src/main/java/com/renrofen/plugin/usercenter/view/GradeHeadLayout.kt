/*
 * The head view of the growth page, inflated from grade_head_layout. Each setter fills its part
 * independently: setIncrease writes the level and growth texts and loads the level icon,
 * setIncreaseHint sets the hint, and setImage loads the rule picture. A click anywhere on the
 * layout goes to a DismissListener.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.listener.DismissListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * The head of the growth page: the user's level, icon and growth value, a hint, and the rule
 * image; OK on it asks the page to reload the rule.
 */
class GradeHeadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.grade_head_layout, this, true)
    }

    fun setListener(listener: DismissListener?) {
        // A null listener still installs a handler, which does nothing, so the layout stays
        // clickable.
        setOnClickListener { listener?.onDismiss() }
    }

    fun setIncrease(increase: Int, grade: String?, icon: String?) {
        // A null grade clears the level text.
        findViewById<TextView>(R.id.tv_grade_level)?.text = grade ?: ""
        // For example, 120 shows 成长值：120.
        findViewById<TextView>(R.id.tv_grade_increase)?.text = "成长值：$increase"
        // Without an icon URL, the previously loaded icon stays in place.
        if (!icon.isNullOrEmpty()) {
            val view = findViewById<ImageView>(R.id.iv_grade_level_icon)
            ImageLoader.loadImage(IImageLoader.Builder(view, context, icon))
        }
    }

    fun setIncreaseHint(text: String) {
        findViewById<TextView>(R.id.tv_grade_hint)?.text = text
    }

    /**
     * Each call reloads the given URL into the rule image.
     */
    fun setImage(url: String) {
        val view = findViewById<ImageView>(R.id.iv_grade_rule)
        ImageLoader.loadImage(IImageLoader.Builder(view, context, url))
    }
}
