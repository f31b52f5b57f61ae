package com.renrofen.plugin.special.textstyle

import android.view.View
import android.widget.ImageView
import com.renrofen.plugin.details.util.CornerIcons

/** The VIP / pay badge of a programme poster, from its vipFlag; no flag hides it. */
object VipBadgeHelper {
    @JvmStatic
    fun showVipBadge(view: ImageView?, vipFlag: String?) {
        val type = vipFlag?.toIntOrNull()
        if (view == null) return
        if (type == null || type <= 0) {
            view.visibility = View.GONE
        } else {
            CornerIcons.setVipCorner(view, type, isForever = true, isX = false)
        }
    }
}
