package com.renrofen.plugin.player.player.util

import android.view.View
import android.widget.ImageView
import com.renrofen.sport.R

/**
 * Types 1, 3, 5 and 6 share the vip badge. Type 4 shows the ff badge only during a trial,
 * otherwise the yq one. Other types hide the view. Known types make the view visible again, so a
 * reused view hidden once is shown for a later known type.
 */
object CornerBadgeHelper {
    @JvmStatic
    fun setCornerBadge(corner: ImageView, type: Int, isTrySee: Boolean) {
        corner.visibility = View.VISIBLE
        when (type) {
            7 -> corner.setImageResource(R.drawable.ff_x)
            4 -> corner.setImageResource(
                if (isTrySee) {
                    R.drawable.ff_x
                } else {
                    R.drawable.yq_x
                }
            )
            1, 3 -> corner.setImageResource(R.drawable.vip_x)
            5, 6 -> corner.setImageResource(R.drawable.vip_x)
            else -> corner.visibility = View.GONE
        }
    }

    @JvmStatic
    fun setCornerBadgeAlt(corner: ImageView, type: Int, isTrySee: Boolean) {
        corner.visibility = View.VISIBLE
        when (type) {
            7 -> corner.setImageResource(R.drawable.ff_d)
            4 -> corner.setImageResource(
                if (isTrySee) {
                    R.drawable.ff_d
                } else {
                    R.drawable.yq
                }
            )
            1, 3 -> corner.setImageResource(R.drawable.vip_d)
            5, 6 -> corner.setImageResource(R.drawable.vip_d)
            else -> corner.visibility = View.GONE
        }
    }
}
