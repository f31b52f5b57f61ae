/*
 * Maps item flags to built-in badge drawables on an ImageView, choosing the _x or _d variant of
 * each drawable from a boolean and hiding the view when no rule applies. CornerUtils calls both
 * functions and passes a flag that it forces to false on screens wider than 1920 pixels.
 */
package com.renrofen.plugin.details.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

object CornerIcons {


    /**
     * 列表角标背景动态切换
     * vipType 为 4 时由 isForever 决定使用 ff 或 yq 图标
     */
    @JvmStatic
    fun setVipCorner(corner: ImageView, vipType: Int, isForever: Boolean, isX: Boolean) {

        // The two branches differ only in drawable suffix. The view is made visible before the
        // when, and only the else arm hides it again. Example: vipType 4 with isForever false and
        // isX true gives yq_x, while vipType 9 gives GONE.
        if (isX) {
            corner.visibility = View.VISIBLE
            when (vipType) {
                1, 3 -> corner.setImageResource(R.drawable.vip_x)
                4 -> if (isForever) {
                    corner.setImageResource(R.drawable.ff_x)
                } else {
                    corner.setImageResource(R.drawable.yq_x)
                }
                5 -> corner.setImageResource(R.drawable.vip_x)
                6 -> corner.setImageResource(R.drawable.vip_x)
                7 -> corner.setImageResource(R.drawable.ff_x)
                else -> corner.visibility = View.GONE
            }
        } else {
            corner.visibility = View.VISIBLE
            when (vipType) {
                1, 3 -> corner.setImageResource(R.drawable.vip_d)
                4 -> if (isForever) {
                    corner.setImageResource(R.drawable.ff_d)
                } else {
                    corner.setImageResource(R.drawable.yq_d)
                }
                5 -> corner.setImageResource(R.drawable.vip_d)
                6 -> corner.setImageResource(R.drawable.vip_d)
                7 -> corner.setImageResource(R.drawable.ff_d)
                else -> corner.visibility = View.GONE
            }
        }

    }

    /**
     * Without a column id (null, empty or "0"), only a positiveTrailer of "2" shows the yg badge.
     * With a column id, cFull "1" together with typeName 综艺 shows wzb and wins over the trailer
     * check, and anything else hides the view. A null view turns every call into a no-op.
     */
    @JvmStatic
    fun setCornerByType(view: ImageView?, columnId: String?, positiveTrailer: String?, typeName: String?, cFull: String?, isXValue: Boolean) {
        if (TextUtils.isEmpty(columnId) || TextUtils.equals("0", columnId)) {
            if (TextUtils.equals(positiveTrailer, "2")) {
                view?.visibility = View.VISIBLE
                if (isXValue) {
                    view?.setImageResource(R.drawable.yg_x)
                } else {
                    view?.setImageResource(R.drawable.yg_d)
                }
            } else {
                view?.visibility = View.GONE
            }
        } else {
            if (TextUtils.equals(cFull, "1") && TextUtils.equals(typeName, "综艺")) {
                view?.visibility = View.VISIBLE

                if (isXValue) {
                    view?.setImageResource(R.drawable.wzb_x)
                } else {
                    view?.setImageResource(R.drawable.wzb_d)
                }


            } else if (TextUtils.equals(positiveTrailer, "2")) {
                view?.visibility = View.VISIBLE
                if (isXValue) {
                    view?.setImageResource(R.drawable.yg_x)
                } else {
                    view?.setImageResource(R.drawable.yg_d)
                }
            } else {
                view?.visibility = View.GONE
            }
        }
    }


}
