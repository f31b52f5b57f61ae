/*
 * Holds references to the views of one poster item, such as image, titles, corner badge, focus
 * frame and special effect layers, so delegates can reach them without looking them up again.
 * toInstance creates a subclass instance and copies the view references into it. This lets a
 * delegate turn the base holder into its own subclass.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder
import tv.newtv.cboxtv.views.custom.LightningView

@Keep
open class PosterClass {

    /**
     * Every view field is nullable, so a layout without a given part leaves that field null.
     */
    var itemView: View? = null
    var poster: View? = null
    var title: TextView? = null
    /**
     * Defaults to true; toInstance does not assign this field, so the new instance keeps its own
     * default.
     */
    var measureTitleWidth = true
    var subTitle: TextView? = null
    var container: View? = null
    var corner: FrameLayout? = null //右上角标签
    var focus: ViewGroup? = null
    var adCorner: View? = null
    var floatTitle: FloatTitleBuilder? = null         /*上方的标题*/
    var lightView: LightningView? = null          /*闪烁背景*/
    var special: SpecialAnimationView? = null     /*特殊背景*/
    var releaseMsgText: TextView? = null          /*上映状态*/
    //飘窗组件
    var headView:View? = null
    var footView:View? = null
    var gradeTitle:TextView? = null

    /**
     * Requires the target class to have a public no-argument constructor. If it does not,
     * getConstructor throws a NoSuchMethodException.
     */
    fun <T : PosterClass> toInstance(target: Class<T>): T {
        val obj = target.getConstructor().newInstance()
        // Copies references, not views, so both holders point to the same view objects.
        obj.itemView = this.itemView
        obj.poster = this.poster
        obj.title = this.title
        obj.container = this.container
        obj.subTitle = this.subTitle
        obj.corner = this.corner
        obj.focus = this.focus
        obj.adCorner = this.adCorner
        obj.floatTitle = this.floatTitle     /*上方的标题*/
        obj.lightView = this.lightView       /*闪烁背景*/
        obj.special = this.special           /*特殊背景*/
        obj.releaseMsgText = this.releaseMsgText /*上映状态*/
        //飘窗组件
        obj.headView = this.headView
        obj.footView = this.footView

        return obj
    }
}
