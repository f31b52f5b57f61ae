/*
 * Fills one match item view from a MatchBean.Match and picks which layout type that item should
 * use. bindMatch finds child views by tag under the container it is given. Every view write is
 * null-safe, so a layout without a given tag just skips that part. getMatchState derives one state
 * (upcoming, live or ended) from timestamps, a status code or live parameters, depending on
 * contentType. bindMatch then reuses that state for the score, the vs marker, colours, the playing
 * icon and the description text. Times are read as epoch milliseconds and always formatted in
 * GMT+08:00, and the class holds no fields.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.util.CmsUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.core.log.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import tv.newtv.plugin.mainpage.R

class MatchViewBinder {

    companion object {
        /**
         * Values returned by getMatchState. bindMatch compares against them to choose score
         * visibility, text colours, the playing icon and the description label.
         */
        const val STATE_UPCOMING = -1
        const val STATE_LIVE = 0
        const val STATE_ENDED = 1

        // 布局类型
        const val TYPE_UNKNOWN = 0
        /**
         * Values returned by getItemViewType. TYPE_UNKNOWN covers unrecognised content and CT
         * items that have no team list.
         */
        const val TYPE_SINGLE = 1
        const val TYPE_DOUBLE = 2
        const val TYPE_VERSUS = 3
    }

    /**
     * Recolours the container's background, falling back to the default colour when none is
     * configured.
     */
    private fun setDrawableColor(
        frameLayout: View?,
        colorRes: String? = "#1AE5E5E5"
    ) {
        if (frameLayout != null) {
            try {
                // mutate() gives this view its own drawable state, so the new colour does not
                // spread to other views sharing the same background. A background that is not a
                // GradientDrawable fails the cast, and a bad colour string fails parseColor. Both
                // failures land in the catch below.
                val background = frameLayout.background?.mutate() as GradientDrawable?
                background?.setColor(
                    Color.parseColor(colorRes)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the score only when both sides are present. For example, "3" and "1" give "3 - 1",
     * while an empty or missing side gives null.
     */
    private fun getScoreText(data: MatchBean.Match?): String? {
        if (data == null) return null

        val leftScore = data.leftTeamScore
        val rightScore = data.rightTeamScore

        return if (!leftScore.isNullOrEmpty() && !rightScore.isNullOrEmpty()) {
            "$leftScore - $rightScore"
        } else {
            null
        }
    }

    // 格式化比赛开始日期
    private fun formatGameStartDate(
        data: MatchBean.Match?,
        pattern: String = "yyyy-MM-dd"
    ): String {
        // gameStartTime is a millisecond timestamp string. Missing, non-numeric, zero or negative
        // values all yield "", which makes the caller hide the target view.
        val gameStartTime = data?.gameStartTime ?: return ""
        val ts = gameStartTime.toLongOrNull() ?: 0
        if (ts <= 0) return ""
        val date = Date(ts)
        // The zone is pinned to GMT+08:00, so the shown date does not depend on the device's time
        // zone.
        val formatter = SimpleDateFormat(pattern, Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT+08:00")
        }
        return formatter.format(date)
    }

    // 格式化比赛开始时间（时分格式）
    private fun getStartTimeText(data: MatchBean.Match?): String {
        // Uses the same parsing and zone as formatGameStartDate, but with the HH:mm pattern.
        // bindMatch shows the result in the match_state view.
        val gameStartTime = data?.gameStartTime ?: return ""
        val ts = gameStartTime.toLongOrNull() ?: 0
        if (ts <= 0) return ""
        val date = Date(ts)
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT+08:00")
        }
        return formatter.format(date)
    }

    // 比赛状态判断
    private fun getMatchState(data: MatchBean.Match?): Int {
        // The rule depends on contentType. Null data and unlisted content types fall through to
        // STATE_LIVE at the end.
        if (data?.contentType == "CT") {
            val endTime = data.playEndTime
            val startTime = data.playStartTime
            val now = System.currentTimeMillis()
            // A null, unparsable or non-positive start counts as already started, just like a
            // start at or before now. A start in the future goes straight to STATE_UPCOMING.
            if (startTime == null || (startTime.toLongOrNull() ?: 0L) <= 0L || (startTime.toLongOrNull() ?: 0L) <= now) {
                if (endTime != null) {
                    val end = (endTime.toLongOrNull() ?: 0L)
                    if (end > 0) {
                        // For example, with a start one second ago and an end one minute ahead,
                        // the end is greater than now, so the match is live. Once the end has
                        // passed, it is ended.
                        return if (end > now) STATE_LIVE else STATE_ENDED
                    }
                }
                // The match has started but has no usable end time, so it is still reported as
                // upcoming.
                return STATE_UPCOMING
            } else {
                return STATE_UPCOMING
            }
        } else if (data?.contentType == "TX-CT") {
            // A null or unknown status code falls through to STATE_LIVE.
            val matchStatus = data.matchStatus
            //0未开始，2已结束，其余按进行中处理
            when (matchStatus) {
                "0" -> return STATE_UPCOMING
                "2" -> return STATE_ENDED
            }
            return STATE_LIVE
        } else if (data?.contentType == "TV" || data?.contentType == "TX-TV") {
            val mLiveParams = data.liveParams
            // Only the first live parameter decides the state. The plain check is tried first,
            // then the check with argument 1; if neither passes, the state is ended. An empty or
            // null list falls through to STATE_LIVE.
            if (mLiveParams != null && mLiveParams.size > 0) {
                val liveParam = mLiveParams.getOrNull(0)
                return when {
                    liveParam?.let { CmsUtil.checkLiveParam(it) } == true -> STATE_LIVE
                    liveParam?.let { CmsUtil.checkLiveParam(it, 1) } == true -> STATE_UPCOMING
                    else -> STATE_ENDED
                }
            }

        }

        return STATE_LIVE
    }

    /**
     * A null team list does not count as invalid. Any non-null list whose size is not exactly 2,
     * including an empty one, does.
     */
    private fun hasInvalidTeamCount(data: MatchBean.Match?): Boolean {
        val teams = data?.teams
        return teams != null && teams.size != 2
    }

    /**
     * matchType "4" makes a TX-CT item use the single layout and makes bindMatch show leftTeamLogo
     * as the main image.
     */
    private fun isSpecialMatchType(data: MatchBean.Match?): Boolean {
        return "4" == data?.matchType
    }

    // 图片加载辅助方法
    private fun loadImageOrHide(view: ImageView?, imageUrl: String?) {
        view ?: return
        imageUrl?.let {
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            ImageLoader.loadImage(
                IImageLoader.Builder(view, view.context, imageUrl).setScaleType(
                    ImageView.ScaleType.FIT_CENTER
                )
            )
        } ?: run {
            view.visibility = View.GONE
        }
    }

    /**
     * Takes the cornerImg of the first corner item SuperScriptManager returns for the data. When
     * there is no match, the view is hidden.
     */
    private fun loadSuperScript(view: ImageView?, data: Any?) {
        Logger.e("jdoe", "loadSuper")
        val mangers = SuperScriptManager.getInstance().findSuitCornerItem(
            data,
            0
        )
        var superscript: String? = null
        if (mangers != null && mangers.size > 0) {
            superscript = mangers[0].cornerImg
            Logger.e("jdoe", "loadSuperscript: $superscript")
        }
        loadImageOrHide(view, superscript)
        // Keeps the badge drawn above its sibling views.
        view?.bringToFront()
    }

    /**
     * 显示Running动画
     */
    private fun showPlayingIcon(view: ImageView?) {
        // Loads the animated GIF unless animations are disabled in SystemConfig, in which case it
        // loads the static icon.
        view?.let {
            view.visibility = View.VISIBLE
            if ((!SystemConfig.dmlCenter.isAnimationDisabled)) {
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        view,
                        view.context,
                        R.drawable.yinlangrun
                    ).asGif()
                )
            } else {
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        view,
                        view.context,
                        R.drawable.yinlang_icon
                    )
                )
            }
        }
    }

    // 直播动画控制
    private fun setPlayingIconVisible(icon: ImageView?, isPlaying: Boolean) {
        if (isPlaying) {
            showPlayingIcon(icon)
        } else {
            icon?.visibility = View.GONE
        }
    }

    // 文本设置辅助方法
    private fun setTextWithCallback(
        textView: TextView?,
        text: String?,
        callback: ResultCallback? = null
    ) {
        // The callback gets true for null or empty text and false otherwise, and null text clears
        // the view. When the TextView is null, nothing runs, including the callback.
        textView?.let {
            if (text != null) {
                callback?.onResult(text.isEmpty())
                textView.text = text
            } else {
                callback?.onResult(true)
                textView.text = ""
            }
        }

    }

    private fun setTextOrHideIfEmpty(
        textView: TextView?,
        text: String?,
        callback: ResultCallback? = null
    ) {
        // Empty or null text hides the view and skips the callback. The callback is therefore only
        // ever told false.
        if (text.isNullOrEmpty()) {
            textView?.visibility = View.GONE
        } else {
            textView?.visibility = View.VISIBLE
            setTextWithCallback(textView, text, callback)
        }
    }

    private fun setColoredTextOrHide(
        textView: TextView?,
        text: String?,
        isPlaying: Boolean = true,
        callback: ResultCallback? = null
    ) {
        // A true isPlaying picks color_60_E5E5E5 and false picks color_E5E5E5. bindMatch passes
        // true for ended matches and for all non-CT/TX-CT items.
        if (text.isNullOrEmpty()) {
            textView?.visibility = View.GONE
        } else {
            textView?.visibility = View.VISIBLE
            if (isPlaying) {
                textView?.setTextColor(textView.resources.getColor(R.color.color_60_E5E5E5))
            } else {
                textView?.setTextColor(textView.resources.getColor(R.color.color_E5E5E5))
            }

            setTextWithCallback(textView, text, callback)
        }
    }

    private fun setBoldText(textView: TextView?) {
        // Any failure setting fake bold is printed and ignored.
        runCatching {
            textView?.paint?.isFakeBoldText = true
        }.onFailure { it.printStackTrace() }
    }

    /**
     * The enabled flag lets state-dependent styling in the layout react, and invalidate() forces a
     * redraw with it.
     */
    private fun setTextAndEnabled(textView: TextView?, text: String?, enabled: Boolean) {
        textView?.text = text ?: ""
        textView?.isEnabled = enabled
        textView?.invalidate()
    }

    private fun setTextOrHideWithEnabled(view: TextView?, text: String?, enabled: Boolean) {
        // Empty text hides the view. Otherwise the view is shown with the text and the given
        // enabled flag.
        if (text.isNullOrEmpty()) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            setTextAndEnabled(view, text, enabled)
        }
    }

    /**
     * Besides the colour, this always sets the view VISIBLE, whatever visibility earlier calls
     * left it with.
     */
    private fun setTextColorByState(textView: TextView?, isPlaying: Boolean = true) {
        textView?.let {
            textView.visibility = View.VISIBLE
            if (isPlaying) {
                textView.setTextColor(textView.resources.getColor(R.color.color_60_E5E5E5))
            } else {
                textView.setTextColor(textView.resources.getColor(R.color.color_E5E5E5))
            }
        }
    }

    /**
     * @param match       赛程数据
     * @param matchItemContainer 视图容器根布局
     */
    fun bindMatch(
        match: MatchBean.Match?,
        matchItemContainer: View?
    ) {
        // A null match also takes the default-colour branch.
        val color = match?.colorValue
        if (color.isNullOrEmpty()) {
            //未配置颜色时使用默认背景色
            setDrawableColor(matchItemContainer?.findViewWithTag("cl_focus_container"))
        } else {
            setDrawableColor(matchItemContainer?.findViewWithTag("cl_focus_container"), color)
        }
        // Computed once up front; every state-dependent choice below reads this value.
        val matchState = getMatchState(match)
        var leftName: String? = null
        var rightName: String? = null
        var realExclusive: Int? = null
        var leftHImg: String? = null
        var rightHImg: String? = null
        var scoreText: String? = null
        // TX-CT items carry team names, logos and scores as direct fields rather than a team list.
        if (match?.contentType == "TX-CT") { //TX体育赛程
            leftName = match.leftTeamName
            leftHImg = match.leftTeamLogo
            rightName = match.rightTeamName
            rightHImg = match.rightTeamLogo
            match.let {
                Logger.e("jdoe", "data?.realExclusive: " + it.realExclusive)
            }
            realExclusive = match.realExclusive
            scoreText = getScoreText(match)
        } else if (match != null) {
            val teams = match.teams
            if (teams != null && teams.isNotEmpty()) {
                val homeTeam = teams.getOrNull(0)
                val guestTeam = teams.getOrNull(1)
                leftName = homeTeam?.title
                leftHImg = homeTeam?.hImage
                rightName = guestTeam?.title
                rightHImg = guestTeam?.hImage
            }
            if (leftHImg.isNullOrEmpty()) {
                //如果球队列表没有数据就使用配置的LOGO
                leftHImg = match.hImage
            }
            realExclusive = match.realExclusive
            // A score such as "2:1" becomes "2 - 1". A score with no colon, or one like "1:2:3"
            // that splits into three parts, is shown unchanged.
            val score = match.score
            var scoreRes = score
            if (!score.isNullOrEmpty() && score.contains(":")) {
                val scores = score.split(":")
                if (scores.size == 2) {
                    scoreRes = scores[0] + " - " + scores[1]
                }
            }
            scoreText = scoreRes
        }

        loadImageOrHide(matchItemContainer?.findViewWithTag("home_logo"), leftHImg)
        // Priority order is the program image, then channelCorner for AI-CHANNEL, then
        // leftTeamLogo for matchType "4", then hImage. A program with a null img hides the logo
        // instead of falling back.
        val imgUrl = if (match?.program != null) {
            match.program?.img
        } else if (match?.contentType == "AI-CHANNEL") {
            match.channelCorner
        } else {
            if (isSpecialMatchType(match)) match?.leftTeamLogo else match?.hImage
        }
        loadImageOrHide(
            matchItemContainer?.findViewWithTag("logo"),
            imgUrl
        )
        // 主队信息
        setTextWithCallback(
            matchItemContainer?.findViewWithTag("home_name"),
            leftName
        )
        loadImageOrHide(matchItemContainer?.findViewWithTag("guest_logo"), rightHImg)
        //角标
        loadSuperScript(
            matchItemContainer?.findViewWithTag<ImageView>("real_exclusive"),
            RaceCorner(realExclusive)
        )
        // 客队信息
        setTextWithCallback(
            matchItemContainer?.findViewWithTag("guest_name"),
            rightName
        )
        // 时间相关
        val matchTimeView = matchItemContainer?.findViewWithTag<TextView?>("match_time")
        // Hidden when there is no valid start time.
        setTextOrHideIfEmpty(
            matchTimeView,
            formatGameStartDate(match)
        )
        val matchStateView = matchItemContainer?.findViewWithTag<TextView?>("match_state")
        // Enabled only while the match is live.
        setTextOrHideWithEnabled(
            matchStateView,
            getStartTimeText(match),
            matchState == STATE_LIVE
        )
        // 赛事名称
        val matchNameView = matchItemContainer?.findViewWithTag<TextView?>("match_name")
        // Applied before the text is set, and it runs whether or not there is a subtitle.
        setBoldText(matchNameView)
        matchNameView?.let {
            // The new params are built from the view's generic layout params, so only width and
            // height carry over. Gravity and topMargin are set below.
            val layoutParams = FrameLayout.LayoutParams(it.layoutParams)
            // This reads the visibility just set by the two time setters. When both are GONE, the
            // name is centred; otherwise it sits at the top with a height_109px margin.
            if (matchTimeView?.visibility == View.GONE && matchStateView?.visibility == View.GONE) {
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                layoutParams.topMargin = 0
            } else {
                layoutParams.gravity = Gravity.TOP
                layoutParams.topMargin =
                    it.context.resources.getDimensionPixelSize(R.dimen.height_109px)
            }
            matchNameView.layoutParams = layoutParams

            // The subtitle comes from the program when one exists, otherwise from the match.
            setTextWithCallback(
                matchNameView,
                if (match?.program != null) match.program?.subTitle else match?.subTitle
            )
        }
        // 比分显示
        setTextWithCallback(
            matchItemContainer?.findViewWithTag<TextView?>("score"),
            if (matchState == STATE_UPCOMING) "" else scoreText,
            object : ResultCallback {
                // The vs marker appears when the score is null or empty and hides when a score is
                // shown. Upcoming matches pass "", so they always show vs. This runs only if the
                // score view exists.
                override fun onResult(isNull: Boolean) {
                    matchItemContainer?.findViewWithTag<View?>("vs")?.visibility =
                        if (isNull) View.VISIBLE else View.GONE
                }
            }
        )

        // The title is taken from the program when present, like the subtitle.
        setTextWithCallback(
            matchItemContainer?.findViewWithTag<TextView?>("title"),
            if (match?.program != null) match.program?.title else match?.title
        )
        // 状态区域
        if (match?.contentType == "TX-CT" || match?.contentType == "CT") {
            // Only CT and TX-CT items get state-driven styling. The playing icon shows only while
            // live.
            setPlayingIconVisible(
                matchItemContainer?.findViewWithTag<ImageView?>("icon_playing"),
                matchState == STATE_LIVE
            )
            // Passing the ended flag means ended matches get the color_60_E5E5E5 text colour.
            setColoredTextOrHide(
                matchItemContainer?.findViewWithTag<TextView?>("game_start_time"),
                formatGameStartDate(match, "MM-dd HH:mm"),
                matchState == STATE_ENDED,
            )
            // These three views turn VISIBLE here even if they were hidden above, since
            // setTextColorByState always shows them.
            setTextColorByState(matchTimeView, matchState == STATE_ENDED)
            setTextColorByState(matchStateView, matchState == STATE_ENDED)
            setTextColorByState(matchNameView, matchState == STATE_ENDED)
            val descriptionView =
                matchItemContainer?.findViewWithTag<TextView?>("description")
            setBoldText(descriptionView)
            // The label reads not started, in progress or ended according to the state, and the
            // view is enabled only while live.
            setTextAndEnabled(
                descriptionView,
                when (matchState) {
                    STATE_UPCOMING -> "未开始"
                    STATE_LIVE -> "进行中"
                    else -> "已结束"
                },
                matchState == STATE_LIVE
            )
        } else {
            // All other content never shows the playing icon, always uses the color_60_E5E5E5
            // colour and clears the description.
            setPlayingIconVisible(
                matchItemContainer?.findViewWithTag<ImageView?>("icon_playing"),
                false
            )
            setColoredTextOrHide(
                matchItemContainer?.findViewWithTag<TextView?>("game_start_time"),
                formatGameStartDate(match, "MM-dd HH:mm"),
                true,
            )
            setTextColorByState(matchTimeView, true)
            setTextColorByState(matchStateView, true)
            setTextColorByState(matchNameView, true)
            setTextWithCallback(
                matchItemContainer?.findViewWithTag("description"),
                ""
            )
        }

        // 背景图角标
        val corner = matchItemContainer?.findViewWithTag<ImageView?>("corner")
        //先隐藏之前的角标图片
        corner?.visibility = View.INVISIBLE
        // The background corner is handled by CornerUtils only when realExclusive is null or 0.
        // Otherwise it stays INVISIBLE, leaving the real_exclusive badge as the only corner.
        if (realExclusive == null || realExclusive == 0) {
            CornerUtils.setCornerWithScaleType(
                null,
                corner,
                match,
                true,
                ImageView.ScaleType.FIT_END
            )
        }
    }


    // 回调接口
    fun interface ResultCallback {
        /**
         * isNull is true when the text was null or empty.
         */
        fun onResult(isNull: Boolean)
    }

    /**
     * contentType is checked before program, so a CT item with a program still follows the CT
     * rules. For example, a CT item with two teams and a passed end time gets TYPE_VERSUS. The
     * same item before its end time gets TYPE_DOUBLE.
     */
    fun getItemViewType(data: MatchBean.Match?): Int {
        return when {
            data?.contentType == "CT" -> {
                // CT without a team list is TYPE_UNKNOWN. A list of any size other than 2 is
                // TYPE_SINGLE.
                if (data.teams != null) {
                    when {
                        hasInvalidTeamCount(data) -> TYPE_SINGLE
                        else -> {
                            val matchState = getMatchState(data)
                            if (matchState == STATE_ENDED) TYPE_VERSUS else TYPE_DOUBLE
                        }
                    }
                } else TYPE_UNKNOWN
            }

            data?.contentType == "TX-CT" -> {
                // matchType "4" gives the single layout; every other TX-CT item gets the double
                // layout.
                if (isSpecialMatchType(data)) TYPE_SINGLE else TYPE_DOUBLE
            }

            data?.contentType == "TX-TV" -> TYPE_SINGLE
            data?.contentType == "TV" -> TYPE_SINGLE
            data?.contentType == "AI-CHANNEL" -> TYPE_SINGLE
            // Any other content type with a program uses the single layout; everything else,
            // including null data, is TYPE_UNKNOWN.
            data?.program != null -> TYPE_SINGLE
            else -> TYPE_UNKNOWN
        }
    }
}
