/*
 * Keeps one process-wide Observable that broadcasts gray or normal menu colour schemes to the
 * views that subscribe. It also defines the payload types and the two preset schemes. notifyGray
 * and notifyNormal call setChanged before notifyObservers, because java.util.Observable delivers
 * nothing otherwise.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.graphics.Color
import com.renrofen.cms.bean.Nav
import com.renrofen.view.GrayFrameLayout
import java.util.Observable

/**
 * 主菜单灰色风格的被观察者
 */
class MenuGrayObserver : Observable() {

    /**
     * type holds one of the TYPE_ constants. config may be null.
     */
    data class MenuGray(val type: Int, val config: ColorConfig? = null)

    /**
     * Packed ARGB colour ints. The default 0 is fully transparent.
     */
    data class ColorConfig(
        val textNormalColor: Int = 0,
        val textFocusColor: Int = 0,
        val textCurColor: Int = 0,
        val navNormalColor: Int = 0,
        val navFocusColor: Int = 0,
        val navCurColor: Int = 0
    )

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_NORMAL = 0
        const val TYPE_GRAY = 1

        /**
         * Declared var, so replacing it changes what later notifyGray calls and applyGrayState
         * use.
         */
        var grayConfig = MenuGray(
            TYPE_GRAY, ColorConfig(
                Color.WHITE, Color.parseColor("#FF362300"), Color.WHITE,
                Color.TRANSPARENT, Color.parseColor("#E5E5E5"), Color.parseColor("#E5E5E5")
            )
        )
        var normalConfig = MenuGray(
            TYPE_NONE, ColorConfig(
                Color.WHITE, Color.parseColor("#E5E5E5"), Color.parseColor("#E5E5E5"),
                Color.TRANSPARENT, Color.parseColor("#D41518"), Color.parseColor("#D41518")
            )
        )

        /**
         * A synchronized lazy delegate makes concurrent first calls get the same instance.
         */
        private val shared: MenuGrayObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MenuGrayObserver()
        }

        @JvmStatic
        fun getInstance(): MenuGrayObserver {
            return shared
        }
    }

    fun shouldUseGray(nav: Nav?): Boolean {
        val useGray = GrayFrameLayout.isUseGray()
        // True when the nav's menuStyle is "4" or the global GrayFrameLayout flag is set. A null
        // nav depends on the flag alone.
        return nav?.menuStyle == "4" || useGray
    }

    fun notifyGray() {
        setChanged()
        notifyObservers(grayConfig)
    }

    fun notifyNormal() {
        // While the global gray flag is set, the normal broadcast is dropped so that subscribers
        // stay gray.
        if (GrayFrameLayout.isUseGray()) {
            return
        }
        setChanged()
        notifyObservers(normalConfig)
    }
}
