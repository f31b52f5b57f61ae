/*
 * Chooses a colour scheme for one menu and shows it. The scheme comes from the menu's Nav data and
 * from the shared gray-mode broadcaster. setMenuData builds a custom ColorConfig when any of the
 * six colour strings is non-empty. applyGrayState then picks the gray, custom or default scheme
 * and sends it through update. update paints a rounded background for the focused state and passes
 * the config to each GrayMenuItem child. The view subscribes to the MenuGrayObserver singleton
 * only while it is attached to a window. Focus changes on the container are copied to the hasFocus
 * of each GrayMenuItem.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.renrofen.cms.bean.Nav
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

/**
 * 菜单容器
 */
class GrayMenuContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Observer {
    /**
     * Records which branch applyGrayState chose last. It is only written, never read here.
     */
    private var grayState = MenuGrayObserver.TYPE_NONE

    /**
     * Custom scheme built from the menu data. It is null when all six colour strings are null or
     * empty, and then update falls back to the argument's config.
     */
    private var menuGray: MenuGrayObserver.MenuGray? = null
    private var menuData: Nav? = null

    init {
        initBackground(context, attrs)
    }

    /**
     * Only the focused state gets a drawable, so this background shows just while the container
     * has focus. Its corner radius comes from the height_48px dimension.
     */
    private fun createBackground(color: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius =
            resources.getDimensionPixelSize(R.dimen.height_48px).toFloat()
        stateListDrawable.addState(
            intArrayOf(
                android.R.attr.state_focused
            ), drawable
        )
        return stateListDrawable
    }

    private fun initBackground(context: Context, attrs: AttributeSet?) {
        // Starting background, kept until setMenuData or a broadcast calls update.
        setBackgroundResource(R.drawable.index_first_nav_background)
    }

    /**
     * 当菜单数据带有任一自定义颜色时返回 true
     */
    private fun isColorUnset(): Boolean {
        // navCurColor
        return !(menuData?.navCurColor.isNullOrEmpty() &&
            // navDefColor
            menuData?.navDefColor.isNullOrEmpty() &&
            // navFocColor
            menuData?.navFocColor.isNullOrEmpty() &&
            // textCurColor
            menuData?.textCurColor.isNullOrEmpty() &&
            // textDefColor
            menuData?.textDefColor.isNullOrEmpty() &&
            // textFocColor
            menuData?.textFocColor.isNullOrEmpty())
    }

    private fun applyGrayState() {
        // Gray wins over custom colours. A Nav with menuStyle "4" and its own textDefColor still
        // gets grayConfig.
        if (MenuGrayObserver.getInstance().shouldUseGray(menuData)) {
            grayState = MenuGrayObserver.TYPE_GRAY
            // Calls update with a null Observable, so local changes and broadcasts share one
            // drawing path.
            update(null, MenuGrayObserver.grayConfig)
        } else {
            if (menuGray != null) {
                grayState = MenuGrayObserver.TYPE_NORMAL
                update(null, menuGray!!)
            } else {
                grayState = MenuGrayObserver.TYPE_NONE
                update(null, MenuGrayObserver.normalConfig)
            }
        }
    }

    private fun applyColorConfig(config: MenuGrayObserver.ColorConfig?, type: Int) {
        var i = 0
        val count = childCount
        // The loop also reaches index count. There getChildAt returns null, which the is-check
        // skips.
        while (i <= count) {
            val view = getChildAt(i)
            if (view is GrayMenuItem) {
                // Only the config reaches the children. The type argument is not passed on.
                view.setColorConfig(config)
            }
            i++
        }
    }

    /**
     * 将焦点状态同步到子项中
     */
    fun setChildrenHasFocus(hasFocus: Boolean) {
        val count = childCount
        var i = 0
        while (i <= count) {
            val view = getChildAt(i)
            if (view is GrayMenuItem) {
                view.hasFocus = hasFocus
            }
            i++
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and removing on detach keeps the singleton from holding or
        // notifying a view that is off screen.
        MenuGrayObserver.getInstance().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MenuGrayObserver.getInstance().deleteObserver(this)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The container holds the focus, so the items learn their focus state from here.
        setChildrenHasFocus(gainFocus)
    }

    fun setMenuData(data: Nav?) {
        this.menuData = data
        // Each colour falls back to a preset when it is missing or does not start with "#". For
        // example, textDefColor "FF0000" gives "#FFFFFF". A string that starts with "#" but is
        // malformed makes Color.parseColor throw IllegalArgumentException.
        menuGray = if (isColorUnset()) {
            val config = MenuGrayObserver.ColorConfig(
                // normalColor textDefColor
                Color.parseColor(
                    menuData?.textDefColor.takeIf { it?.startsWith("#") == true } ?: "#FFFFFF"
                ),
                // normalColor textFocColor
                Color.parseColor(
                    menuData?.textFocColor.takeIf { it?.startsWith("#") == true } ?: "#E5E5E5"
                ),
                // normalColor textCurColor
                Color.parseColor(
                    menuData?.textCurColor.takeIf { it?.startsWith("#") == true } ?: "#E5E5E5"
                ),
                // navDefColor
                Color.parseColor(
                    menuData?.navDefColor.takeIf { it?.startsWith("#") == true } ?: "#00000000"
                ),
                // navFocColor
                Color.parseColor(
                    menuData?.navFocColor.takeIf { it?.startsWith("#") == true } ?: "#D41518"
                ),
                // navCurColor
                Color.parseColor(
                    menuData?.navCurColor.takeIf { it?.startsWith("#") == true } ?: "#D41518"
                )
            )
            MenuGrayObserver.MenuGray(MenuGrayObserver.TYPE_NONE, config)
        } else {
            null
        }

        // The scheme is chosen again each time new data arrives.
        applyGrayState()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is MenuGrayObserver.MenuGray) {
            // A gray payload always gets the fixed background colour and the payload's own config,
            // whatever custom colours the menu has.
            if (arg.type == MenuGrayObserver.TYPE_GRAY) {
                val color = "#E5E5E5"
                background = createBackground(Color.parseColor(color))
                applyColorConfig(arg.config, arg.type)
            } else {
                // For a non-gray payload, such as normalConfig from notifyNormal, the menu's
                // custom scheme wins over the argument. Its navFocusColor becomes the focused
                // background.
                if (menuGray != null) {
                    val currentColor =
                        menuGray?.config?.navFocusColor ?: Color.parseColor("#D41518")
                    background = createBackground(currentColor)
                    applyColorConfig(menuGray?.config, menuGray?.type ?: MenuGrayObserver.TYPE_NONE)
                } else {
                    val color = "#D41518"
                    background = createBackground(Color.parseColor(color))
                    applyColorConfig(arg.config, arg.type)
                }
            }
        } else if (o is MenuObservable) {
            // 仅从Observable来的通知递归向子view转发
            val childCount = childCount
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is Observer) {
                    childAt.update(o, arg)
                }
            }
        }
    }
}
