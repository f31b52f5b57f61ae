/*
 * Renders one match entry of a schedule list by inflating a layout into this FrameLayout and
 * filling it from a MatchBean.Match in setData. setData chooses a path by contentType: "CT"
 * derives the status from start and end timestamps, "TX-CT" reads a matchStatus code, and any
 * other type shows a single image with no status. The first two paths switch between a two-team
 * layout and a single-image layout, while the last always uses the single image. Child views are
 * looked up through findCachedView, which memoizes findViewById in viewCache. Shared helpers set
 * the status text, gray text, playing icon and superscript.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrofen.TimeUtil
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MatchBean
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner
import tv.newtv.plugin.mainpage.R

/**
 *@描述: 比赛条目
 */
class RaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before the viewCache initializer further down, since Kotlin runs property initializers
     * and init blocks in declaration order; initView therefore must not call findCachedView, whose
     * map is still unset at this point.
     */
    init {
        initView()
    }

    /**
     * Recolors the focus container's background, which must be a GradientDrawable; mutate() gives
     * this view its own drawable state so the new color does not spread to other views built from
     * the same resource. A failed cast or a string that Color.parseColor rejects is caught and
     * printed, and the previous color stays.
     */
    private fun setFocusColor(color: String = "#1AE5E5E5") {
        try {
            val drawable =
                (findCachedView(R.id.cl_focus_container) as ConstraintLayout).background?.mutate() as GradientDrawable?
            drawable?.setColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false only when the start time parses to a nonzero value that is not after now;
     * every other case counts as not started.
     */
    private fun isNotStarted(playStartTime: String?): Boolean {
        try {
            // A null or empty value becomes 0, which means no start time is known and leads to
            // true below.
            val start: Long = if (TextUtils.isEmpty(playStartTime)) 0L else playStartTime!!.toLong()
            if (start != 0L) {
                // Both values are epoch milliseconds, and a start equal to now already counts as
                // started. Example: start 1000 with now 1500 returns false; start 2000 with now
                // 1500 returns true.
                if (start <= TimeUtil.currentTimeMillis()) {
                    return false
                }
            }
            return true
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return true
    }

    private fun initView() {
        // The inflated layout is attached directly to this FrameLayout (attachToRoot is true), so
        // every id looked up later is a descendant of this view.
        LayoutInflater.from(context).inflate(R.layout.item_race, this, true)
    }

    private fun setSuperscript(imageView: ImageView?, extra: Any?) {
        // Asks the superscript manager for corner items that match the given extra; only the first
        // item's image is used.
        val cornerItems =
            SuperScriptManager.getInstance().findSuitCornerItem(extra, 0)
        if (cornerItems != null && cornerItems.size > 0) {
            // A first item with no cornerImg falls through to the hide step, the same as an empty
            // or null list.
            cornerItems[0].cornerImg?.let {
                Logger.e("RaceItemView", "loadSuperscript: $it")
                imageView?.visibility = VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        imageView,
                        imageView?.context, it
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                // Returning here skips the hide step below, so the view stays visible only when an
                // image was found.
                return
            }
        }
        // INVISIBLE rather than GONE keeps the slot's space in the layout.
        imageView?.visibility = INVISIBLE
    }

    private fun showPlayingIcon(imageView: ImageView?) {
        if (imageView != null) {
            imageView.visibility = View.VISIBLE
            // When the system config disables animation, the static icon is loaded in place of the
            // animated GIF, so the playing state is still shown.
            if ((!SystemConfig.dmlCenter.isAnimationDisabled)) {
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        imageView,
                        imageView.context, R.drawable.yinlangrun
                    ).asGif()
                )
            } else {
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        imageView,
                        imageView.context, R.drawable.yinlang_icon
                    )
                )
            }
        }
    }

    private fun setPlayingIconVisible(imageView: ImageView?, visible: Boolean) {
        if (visible) {
            showPlayingIcon(imageView)
        } else {
            // GONE removes the icon from the layout; the visible path goes through
            // showPlayingIcon, which also picks the image.
            imageView?.visibility = GONE
        }
    }

    /**
     * 绑定比赛时间和状态
     */
    private fun bindTimeStatus(playStartTime: String?, playEndTime: String?, gameStartTime: String?) {
        // now is read once, so both checks below compare against the same instant.
        val now: Long = TimeUtil.currentTimeMillis()
        var start: Long = 0
        var end: Long = 0
        try {
            // If start fails to parse, the exception also skips the end assignment, so both stay 0
            // and the item reads as not started; if only end fails, start keeps its parsed value.
            start = if (TextUtils.isEmpty(playStartTime)) 0 else playStartTime!!.toLong()
            end = if (TextUtils.isEmpty(playEndTime)) 0 else playEndTime!!.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        try {
            // The time line is filled before the status is decided, so it appears in all three
            // states; an empty formatted result hides it.
            setTextOrHide(findCachedView(R.id.tv_line2) as TextView?, DateUtil.formatGameTime(gameStartTime))
            // End is checked before start, so an ended match wins over playing. Example with start
            // 1000 and end 2000: now 3000 gives over, now 1500 gives playing, now 500 gives not
            // started. An end of 0 means no end is known and skips this check.
            if (end != 0L) {
                if (end < now) {
                    //结束
                    setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                    (findCachedView(R.id.tv_vs) as TextView).text = resources.getString(R.string.game_over)
                    (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                    // An ended match grays all three text lines; the other two states restore the
                    // normal color, which matters because the same view can be bound again with
                    // new data.
                    setTextGray(findCachedView(R.id.tv_line1) as TextView?, true)
                    setTextGray(findCachedView(R.id.tv_line2) as TextView?, true)
                    setTextGray(findCachedView(R.id.tv_line3) as TextView?, true)
                    return
                }
            }
            if (start != 0L) {
                // A start equal to now counts as playing, which matches isNotStarted.
                if (start <= now) {
                    //播放中
                    setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, true)
                    (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                    (findCachedView(R.id.tv_vs) as TextView).text = resources.getString(R.string.game_playing)
                    setTextGray(findCachedView(R.id.tv_line1) as TextView?, false)
                    setTextGray(findCachedView(R.id.tv_line2) as TextView?, false)
                    setTextGray(findCachedView(R.id.tv_line3) as TextView?, false)
                    return
                }
            }
            //未开始
            setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
            (findCachedView(R.id.tv_vs) as TextView).text = resources.getString(R.string.game_not_started)
            (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
            // Reached when start is 0 or still in the future and the end has not passed.
            setTextGray(findCachedView(R.id.tv_line1) as TextView?, false)
            setTextGray(findCachedView(R.id.tv_line2) as TextView?, false)
            setTextGray(findCachedView(R.id.tv_line3) as TextView?, false)
        } catch (e: Exception) {
            // Catches failures such as a non-null cast on a missing or differently typed view; the
            // status update then stops partway.
            e.printStackTrace()
        }
    }

    /**
     * @param textView
     * @param text     如果text为空，隐藏textView
     */
    private fun setTextOrHide(textView: TextView?, text: String?) {
        // Null and empty strings both hide the view; setData relies on this by passing "" to hide
        // tv_line2.
        if (text == null || text.isEmpty()) {
            textView?.visibility = GONE
        } else {
            textView?.visibility = VISIBLE
            textView?.text = text
        }
    }

    private fun setTextGray(textView: TextView?, isGray: Boolean = true) {
        textView?.let {
            if (isGray) {
                // The gray state uses the color_60 resource and the normal state uses
                // color_E5E5E5.
                it.setTextColor(it.resources.getColor(R.color.color_60_E5E5E5))
            } else {
                it.setTextColor(it.resources.getColor(R.color.color_E5E5E5))
            }
        }
    }

    private fun setTextStyleBlod(tv: TextView?) {
        try {
            // Fake bold is drawn by the paint, so it works with any typeface; it is set again on
            // each bind.
            tv?.paint?.isFakeBoldText = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A null match leaves the view unchanged. The same view can be bound several times, so each
     * branch sets visibility on the team, single-image, vs and score views explicitly to keep the
     * previous layout from showing through.
     */
    fun setData(match: MatchBean.Match?) {
        match?.let {
            // A null or empty colorValue falls back to the default focus color; a non-empty value
            // must be a string Color.parseColor accepts, or setFocusColor keeps the old color.
            if (TextUtils.isEmpty(it.colorValue)) {
                setFocusColor()  //半透明色
            } else {
                setFocusColor(it.colorValue!!)
            }
            setTextStyleBlod(findCachedView(R.id.tv_vs) as TextView?)
            setTextStyleBlod(findCachedView(R.id.tv_line3) as TextView?)
            // The date line is filled for every content type before branching; an empty formatted
            // date hides it, which later decides where tv_line3 is placed.
            setTextOrHide(findCachedView(R.id.tv_line1) as TextView?, DateUtil.formatGameDate(it.gameStartTime))
            if ("CT" == it.contentType) {
                val teams = it.teams
                // The status is bound before the layout is chosen, and it applies whether or not
                // teams are present.
                bindTimeStatus(it.playStartTime, it.playEndTime, it.gameStartTime)

                //有比赛队伍
                if (teams == null || teams.size != 2) {
                    // Any list other than exactly two teams, including null or empty, uses the
                    // single-image layout with the match's own image and title; the team views, vs
                    // icon and score are hidden.
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_single) as ImageView?,
                            findCachedView(R.id.iv_single)?.context,
                            it.hImage
                        )
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    );
                    (findCachedView(R.id.tv_single) as TextView).text = it.title
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                } else {
                    // Only the first two entries are read, and the size check above ensures both
                    // exist.
                    val team1 = teams[0]
                    val team2 = teams[1]
                    (findCachedView(R.id.tv_team1) as TextView).text = team1.title
                    // Team logos show the schedule placeholder while loading and on error, drawn
                    // with a corner radius of 4.
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_team1) as ImageView?,
                            findCachedView(R.id.iv_team1)?.context,
                            team1.hImage
                        )
                            .setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    (findCachedView(R.id.tv_team2) as TextView).text = team2.title
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_team2) as ImageView?,
                            findCachedView(R.id.iv_team2)?.context,
                            team2.hImage
                        )
                            .setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    val score = it.score
                    // The score replaces the vs icon only when it is non-empty and the match has
                    // started by isNotStarted; an empty or unparseable start time keeps the vs
                    // icon.
                    if (score != null && score.isNotEmpty() && !isNotStarted(it.playStartTime)) {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.VISIBLE
                        // "2:1" splits into "2" and "1" for the two format arguments, and parts
                        // past the second, as in "2:1:0", are ignored; a score with no colon, such
                        // as "3", is shown as "3" against "0".
                        if (score.contains(":")) {
                            val scores = score.split(":")
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).text = resources.getString(
                                R.string.game_scroe,
                                scores[0],
                                scores[1]
                            )
                        } else {
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).text =
                                resources.getString(R.string.game_scroe, score, "0")
                        }
                    } else {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE

                    }

                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.GONE
                }
                (findCachedView(R.id.tv_line3) as TextView).text = it.subTitle
            } else if ("TX-CT" == it.contentType) {
                // Only the codes "0", "1" and "2" update the status text, playing icon, time line
                // and gray state; any other value, including null, leaves those views as the
                // previous bind set them.
                when (it.matchStatus) {
                    "0" -> {
                        setPlayingIconVisible(
                            findCachedView(R.id.icon_playing) as ImageView?,
                            false
                        )
                        (findCachedView(R.id.tv_vs) as TextView).text =
                            resources.getString(R.string.game_not_started)
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(
                            resources.getColorStateList(
                                R.color.race_text_color
                            )
                        )

                        // Unlike the "CT" path, the time line is filled inside each status branch,
                        // so an unmatched code also leaves tv_line2 unchanged.
                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateUtil.formatGameTime(it.gameStartTime)
                        )
                        setTextGray(findCachedView(R.id.tv_line1) as TextView?, false)
                        setTextGray(findCachedView(R.id.tv_line2) as TextView?, false)
                        setTextGray(findCachedView(R.id.tv_line3) as TextView?, false)
                    }
                    "1" -> {
                        //播放中
                        setPlayingIconVisible(
                            findCachedView(R.id.icon_playing) as ImageView?,
                            true
                        )
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                        (findCachedView(R.id.tv_vs) as TextView).text =
                            resources.getString(R.string.game_playing)

                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateUtil.formatGameTime(it.gameStartTime)
                        )
                        setTextGray(findCachedView(R.id.tv_line1) as TextView?, false)
                        setTextGray(findCachedView(R.id.tv_line2) as TextView?, false)
                        setTextGray(findCachedView(R.id.tv_line3) as TextView?, false)
                    }
                    "2" -> {
                        setPlayingIconVisible(
                            findCachedView(R.id.icon_playing) as ImageView?,
                            false
                        )
                        (findCachedView(R.id.tv_vs) as TextView).text =
                            resources.getString(R.string.game_over)
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(
                            resources.getColorStateList(
                                R.color.race_text_color
                            )
                        )

                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateUtil.formatGameTime(it.gameStartTime)
                        )
                        // Only the finished code "2" grays the lines, like the ended state in
                        // bindTimeStatus.
                        setTextGray(findCachedView(R.id.tv_line1) as TextView?, true)
                        setTextGray(findCachedView(R.id.tv_line2) as TextView?, true)
                        setTextGray(findCachedView(R.id.tv_line3) as TextView?, true)
                    }
                }

                // matchType "4" uses the single-image layout with the left team's logo and name,
                // and puts the left team name on tv_line3 in place of the title.
                if ("4" == it.matchType) {
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_single) as ImageView?,
                            findCachedView(R.id.iv_single)?.context,
                            it.leftTeamLogo
                        )
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    );
                    (findCachedView(R.id.tv_single) as TextView).text = it.leftTeamName
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                    (findCachedView(R.id.tv_line3) as TextView).text = it.leftTeamName
                } else {
                    (findCachedView(R.id.tv_team1) as TextView).text = it.leftTeamName
                    // The left team fills the team1 slot and the right team fills the team2 views
                    // inside ll_team2, with the same placeholder and corner settings as the "CT"
                    // path.
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_team1) as ImageView?,
                            findCachedView(R.id.iv_team1)?.context,
                            it.leftTeamLogo
                        )
                            .setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )

                    (findCachedView(R.id.tv_team2) as TextView).text = it.rightTeamName
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_team2) as ImageView?,
                            findCachedView(R.id.iv_team2)?.context,
                            it.rightTeamLogo
                        )
                            .setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    val leftScore = it.leftTeamScore
                    val rightScore = it.rightTeamScore
                    // Both scores must be non-empty; if either is missing, the vs icon shows
                    // whatever the status.
                    if (leftScore == null || leftScore.isEmpty() || rightScore == null || rightScore.isEmpty()) {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility =
                            View.GONE
                    } else {
                        // Even with both scores present, a null, empty or "0" status keeps the
                        // score hidden. Example: left "1", right "0" and status "1" show the
                        // formatted "1" and "0"; the same scores with status "0" show the vs icon.
                        if (it.matchStatus == null || it.matchStatus!!.isEmpty() || it.matchStatus == "0") {
                            (findCachedView(R.id.iv_vs) as ImageView).visibility =
                                View.VISIBLE
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility =
                                View.GONE
                        } else {
                            (findCachedView(R.id.iv_vs) as ImageView).visibility =
                                View.GONE
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility =
                                View.VISIBLE
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).text =
                                resources.getString(R.string.game_scroe, leftScore, rightScore)
                        }
                    }
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.GONE

                    //右下比赛名称
                    (findCachedView(R.id.tv_line3) as TextView).text = it.title
                }
            } else {
                //渲染单个图片，如频道分类

                setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                //如果是频道分类
                if ("AI-CHANNEL" == match.contentType) {
                    // Channel-category items load channelCorner in place of hImage, then blank the
                    // time, title and status texts and gray the lines.
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_single) as ImageView?,
                            findCachedView(R.id.iv_single)?.context,
                            match.channelCorner
                        ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    // Passing "" hides tv_line2 through setTextOrHide.
                    setTextOrHide(findCachedView(R.id.tv_line2) as TextView?, "") //不可见
                    (findCachedView(R.id.tv_line3) as TextView).text = ""
                    (findCachedView(R.id.tv_vs) as TextView).text = ""
                    setTextGray(findCachedView(R.id.tv_line1) as TextView?, true)
                    setTextGray(findCachedView(R.id.tv_line2) as TextView?, true)
                    setTextGray(findCachedView(R.id.tv_line3) as TextView?, true)
                } else {
                    // Other content types show the item's hImage scaled to fit.
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            findCachedView(R.id.iv_single) as ImageView?,
                            findCachedView(R.id.iv_single)?.context,
                            match.hImage
                        )
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                }
                (findCachedView(R.id.tv_single) as TextView).text = match.title
                (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
            }
            (findCachedView(R.id.corner) as ImageView).visibility = View.INVISIBLE
            // The corner is hidden first and drawn by CornerUtils only when realExclusive is null
            // or 0; a non-zero value leaves it hidden and is handed to the real_exclusive
            // superscript at the end.
            if (match.realExclusive == null || match.realExclusive == 0) {
                CornerUtils.setCornerWithScaleType(null, findCachedView(R.id.corner) as ImageView?, match, true,ImageView.ScaleType.FIT_END)
            }
            (findCachedView(R.id.tv_line3) as TextView?)?.apply {
                // Copies the current params into new FrameLayout params, keeping size and margins
                // while gravity and top margin change.
                val params = FrameLayout.LayoutParams(this.layoutParams)
                // This has to run after tv_line1 and tv_line2 have their visibility set in this
                // call. When both are GONE, tv_line3 is centered vertically with no margin;
                // otherwise it sits at the top, offset by the height_146px dimension.
                if ((findCachedView(R.id.tv_line1) as TextView?)?.visibility == GONE && (findCachedView(
                        R.id.tv_line2
                    ) as TextView?)?.visibility == GONE
                ) {
                    //live协议没有上面两个时，title放到能占两行位置的中间
                    params.gravity = Gravity.CENTER_VERTICAL
                    params.topMargin = 0
                } else {
                    params.gravity = Gravity.TOP
                    params.topMargin = this@RaceItemView.context.resources.getDimensionPixelSize(R.dimen.height_146px)
                }
                // Assigning layoutParams requests a new layout, so the new placement takes effect.
                layoutParams = params
            }
            // Wraps realExclusive in a RaceCorner for the superscript lookup; this runs for every
            // content type, and with no matching corner item the view becomes INVISIBLE.
            setSuperscript(findCachedView(R.id.real_exclusive) as ImageView?, RaceCorner(match.realExclusive))
        }
    }

    //缓存view
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Drops every cached reference, so the next findCachedView call for each id goes back to
     * findViewById; this is needed when child views are replaced, because cached entries would
     * still point at the old views.
     */
    fun clearCache() {
        viewCache.clear()
    }

    /**
     * 缓存view
     * @param id 视图id
     * @return View
     */
    fun findCachedView(id: Int): View? {
        // A cache hit skips the tree search that findViewById does on every call; setData looks up
        // the same ids many times per bind.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // Only views that were found are cached, so a missing id is searched again on each
            // call and keeps returning null.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
