/*
 * Renders a list of match entries as selectable TV-style cells; each entry is either a
 * MatchBean.TxMatchContent or a RaceContent. onBindViewHolder first reduces either kind to one set
 * of local strings: logos, names, a status label, start time, score and description. It then
 * chooses between a single-entry layout and a two-team layout and fills the holder's views.
 * selectItem sets selectedPosition and pendingFocus, which the next rebind reads to highlight the
 * chosen row and give it focus once. The focus listener updates focusedPosition, and clicks are
 * passed to the EpisodeSelectListener with the position captured at bind time.
 */
package com.renrofen.plugin.details.views.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.TimeUtil;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.FocusManager;
import com.renrofen.view.RippleView;

import java.util.Date;
import java.util.List;

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner;
import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

/**
 * T is used only as the list element type; binding checks each item with instanceof. An item of
 * any other type binds with empty strings, no status and the two-team layout, so both logos show
 * the placeholder.
 */
public class TencentSelectStyle6Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle6Adapter.Holder> {
    private EpisodeSelectListener clickListener;
    /**
     * -1 means nothing is selected yet; getSelectedPosition reports that as 0.
     */
    private int selectedPosition = -1;
    /**
     * Written only by the focus listener installed in onBindViewHolder.
     */
    private int focusedPosition = 0;
    /**
     * Set by selectItem and cleared by the first bind of the selected row, so focus is requested
     * at most once per selectItem call.
     */
    private boolean pendingFocus;
    List<T> data;
    /**
     * Handed unchanged to CornerUtils.setCorner.
     */
    private Object owner;
    /**
     * Read only while binding, so a change shows only after the rows are bound again.
     */
    private boolean hideCorner;

    public TencentSelectStyle6Adapter(List<T> data, Object owner) {
        this.data = data;
        this.owner = owner;
        // Stable ids are turned on here, and getItemId returns the position itself.
        setHasStableIds(true);
    }

    /**
     * Asks SuperScriptManager for matching corner items and uses only the first one. The view
     * becomes INVISIBLE, which keeps its space, when the list is null, empty, or the first item
     * has no image URL. bringToFront makes it draw above its siblings.
     */
    private void loadCorner(ImageView corner, Object item) {
        List<CornerItem> cornerList = SuperScriptManager.getInstance().findSuitCornerItem(item,0);
        if (cornerList != null && cornerList.size() > 0) {
            String cornerImg = cornerList.get(0).cornerImg;
            if (cornerImg != null) {
                corner.setVisibility(View.VISIBLE);
                corner.bringToFront();
                ImageLoader.loadImage(new IImageLoader.Builder(corner, corner.getContext(), cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            } else {
                corner.setVisibility(View.INVISIBLE);
            }
        } else {
            corner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays the animated GIF unless the system config disables animation; in that case it shows
     * the static icon.
     */
    private void loadPlayingIcon(ImageView playingIcon) {
        playingIcon.setVisibility(View.VISIBLE);
        if ((!SystemConfig.getDmlCenter().isAnimationDisabled())) {
            ImageLoader.loadImage(new IImageLoader.Builder(playingIcon, playingIcon.getContext(), R.drawable.yinlangrun).asGif());
        } else {
            ImageLoader.loadImage(
                    new IImageLoader.Builder(playingIcon, playingIcon.getContext(), R.drawable.yinlang_icon));
        }
    }

    /**
     * The text is dimmed when the flag is true; the caller passes true for ended matches. The
     * string is read as epoch milliseconds and shown as month-day hour:minute. If the string is
     * not numeric, the exception is only logged and the view keeps whatever text it had from an
     * earlier bind.
     */
    private void setStartTime(TextView statusText,String startTimeText,boolean isOutOfMatch) {
        if (isOutOfMatch){
            statusText.setTextColor(statusText.getResources().getColor(R.color.color_60_E5E5E5));
        }else {
            statusText.setTextColor(statusText.getResources().getColor(R.color.color_E5E5E5));
        }
        if (!TextUtils.isEmpty(startTimeText)) {
            try {
                Date date = new Date(Long.valueOf(startTimeText));
                String time = PlayerTimeUtils.formatTime(date, "MM-dd HH:mm");
                statusText.setText(time);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            statusText.setText("");
        }
    }

    /**
     * Despite its name, the second parameter is the playing flag and is auto-unboxed. When it is
     * false the icon is GONE, so it takes no space.
     */
    private void setPlayingVisible(ImageView playingIcon, Boolean statusText) {
        if (statusText) {
            loadPlayingIcon(playingIcon);
        } else {
            playingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fake bold is applied through the paint on every bind, and any failure is only logged.
     */
    private void boldText(TextView textView) {
        try {
            if (textView != null) {
                textView.getPaint().setFakeBoldText(true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return data != null ? data.size() : 0;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public int getSelectedPosition() {
        // Clamps the unset value -1 to 0, so callers always get a usable index.
        return selectedPosition < 0 ? 0 : selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, @SuppressLint("RecyclerView") final int position) {
        Object item = data.get(position);
        MatchBean.TxMatchContent txMatchContent = null;
        String leftLogo = "";
        String leftTeamName = "";
        String rightLogo = "";
        String rightTeamName = "";
        String status = "";
        String startTimeText = "";
        String scoreText = "";
        String matchDescText = "";
        boolean isSingleMatch = false;
        boolean isOutOfMatch = false;
        int cornerNum = 0;
        if (item instanceof MatchBean.TxMatchContent) {
            MatchBean.TxMatchContent matchContent = (MatchBean.TxMatchContent) item;
            txMatchContent = matchContent;
            leftLogo = matchContent.getLeftTeamLogo();
            leftTeamName = matchContent.getLeftTeamName();
            rightLogo = matchContent.getRightTeamLogo();
            rightTeamName = matchContent.getRightTeamName();
            status = matchContent.getMatchStatus();
            startTimeText = matchContent.getGameStartTime();
            // Maps status codes "0", "1" and "2" to the not-started, in-progress and ended labels.
            // Any other code is shown as it arrives.
            if (TextUtils.equals("0", matchContent.getMatchStatus())) {
                status = "未开始";
            } else if (TextUtils.equals("1", matchContent.getMatchStatus())) {
                status = "进行中";
            } else if (TextUtils.equals("2", matchContent.getMatchStatus())) {
                status = "已结束";
            }
            // Joins the two scores with " - ", so "2" and "1" give "2 - 1". A null score turns
            // into the text "null" through string concatenation.
            scoreText = matchContent.getLeftTeamScore() + " - " + matchContent.getRightTeamScore();
            matchDescText = matchContent.getTitle();
            // Match type "4" selects the single-entry layout.
            isSingleMatch = TextUtils.equals("4", matchContent.getMatchType());

            // True when either score is empty or the match has not started. The cell then shows
            // the vs icon in place of the score.
            isOutOfMatch = TextUtils.isEmpty(matchContent.getLeftTeamScore()) || TextUtils.isEmpty(matchContent.getRightTeamScore())
                    ||"未开始".equals(status) ;
        } else if (item instanceof RaceContent) {
            RaceContent raceContent = (RaceContent) item;
            // Only a list of exactly two teams uses the two-team layout; anything else falls
            // through to the single-entry branch.
            if (raceContent.teams != null && raceContent.teams.size() == 2) {
                RaceContent.Team leftTeam = raceContent.teams.get(0);
                RaceContent.Team rightTeam = raceContent.teams.get(1);
                leftLogo = leftTeam.hImage;
                leftTeamName = leftTeam.title;
                rightLogo = rightTeam.hImage;
                rightTeamName = rightTeam.title;
                // The default label. It stays in place if parsing below throws before status is
                // reassigned.
                status = "未开始";

                // A missing time stays 0. This matters below: with no end time neither of the
                // first two branches can match, so the status is always not-started.
                long gameStartTime = 0;
                long gameEndTime = 0;
                try {
                    if (!TextUtils.isEmpty(raceContent.playStartTime)) {
                        gameStartTime = Long.parseLong(raceContent.playStartTime);
                    }
                    if (!TextUtils.isEmpty(raceContent.playEndTime)) {
                        gameEndTime = Long.parseLong(raceContent.playEndTime);
                    }
                    long curTime = TimeUtil.currentTimeMillis();
                    // With start 1000 and end 2000: now 2500 gives ended, now 1500 gives in
                    // progress, and now 500 gives not-started. Now exactly equal to 1000 or to
                    // 2000 also gives not-started, because both comparisons are strict.
                    if (curTime > gameEndTime && gameEndTime != 0) {
                        status = "已结束";
                    } else if (curTime > gameStartTime && curTime < gameEndTime) {
                        status = "进行中";
                    } else {
                        status = "未开始";
                    }
                    // This runs inside the same try, so a bad time string skips it and cornerNum
                    // stays 0.
                    if (!TextUtils.isEmpty(raceContent.realExclusive)) {
                        cornerNum = Integer.parseInt(raceContent.realExclusive);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startTimeText = raceContent.gameStartTime;

                scoreText = raceContent.score;
                // "3:1" becomes "3 - 1". "3:1:2" splits into three parts and is left unchanged.
                // "3:" yields a single part because split drops trailing empty strings, so it is
                // also left unchanged.
                if (scoreText != null && !TextUtils.isEmpty(scoreText) && scoreText.contains(":")) {
                    String[] split = scoreText.split(":");
                    if (split.length == 2) {
                        scoreText = split[0] + " - " + split[1];
                    }
                }

                matchDescText = raceContent.title;

                // Unlike the TxMatchContent case, only the joined score is checked, not each side.
                isOutOfMatch = TextUtils.isEmpty(scoreText)||"未开始".equals(status) ;
            } else {
                // A single entry uses the content's own image and title. The right-side fields
                // stay empty, and the status is worked out the same way as for two teams.
                leftLogo = raceContent.hImage;
                leftTeamName = raceContent.title;
                isSingleMatch = true;
                status = "未开始";
                long gameStartTime = 0;
                long gameEndTime = 0;
                try {
                    if (!TextUtils.isEmpty(raceContent.playStartTime)) {
                        gameStartTime = Long.parseLong(raceContent.playStartTime);
                    }
                    if (!TextUtils.isEmpty(raceContent.playEndTime)) {
                        gameEndTime = Long.parseLong(raceContent.playEndTime);
                    }
                    long curTime = TimeUtil.currentTimeMillis();
                    if (curTime > gameEndTime && gameEndTime != 0) {
                        status = "已结束";
                    } else if (curTime > gameStartTime && curTime < gameEndTime) {
                        status = "进行中";
                    } else {
                        status = "未开始";
                    }
                    if (!TextUtils.isEmpty(raceContent.realExclusive)) {
                        cornerNum = Integer.parseInt(raceContent.realExclusive);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startTimeText = raceContent.gameStartTime;
                scoreText = raceContent.score;
                if (scoreText != null && !TextUtils.isEmpty(scoreText) && scoreText.contains(":")) {
                    String[] split = scoreText.split(":");
                    if (split.length == 2) {
                        scoreText = split[0] + " - " + split[1];
                    }
                }
                matchDescText = raceContent.title;
                isOutOfMatch = TextUtils.isEmpty(scoreText)||"未开始".equals(status);
            }
        }

        // The selected row shows the ripple and the focused play image. pendingFocus is cleared
        // before focus is requested, so later rebinds do not take focus back.
        if (selectedPosition == position) {
            holder.ripple.setVisibility(View.VISIBLE);
            holder.playingImage.setImageResource(R.drawable.cell_focus_play_v2);
            if (pendingFocus) {
                pendingFocus = false;
                holder.itemView.requestFocus();
            }
        } else if (holder.itemView.hasFocus()) {
            holder.playingImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.ripple.setVisibility(View.VISIBLE);
        } else {
            holder.ripple.setVisibility(View.GONE);
            holder.playingImage.setImageResource(R.drawable.cell_focus_play_default_v2);
        }

        // Each visibility is set in both branches because holders are reused between rows of both
        // layouts.
        if (isSingleMatch) {
            holder.vsIcon.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.GONE);
            holder.leftLogo.setVisibility(View.GONE);
            holder.leftNameText.setVisibility(View.GONE);
            holder.rightNameText.setVisibility(View.GONE);
            holder.rightLogo.setVisibility(View.GONE);
            holder.descText.setVisibility(View.GONE);
            holder.singleDescText.setVisibility(View.VISIBLE);
            holder.singleLogo.setVisibility(View.VISIBLE);
        } else {
            // When no real score exists, the vs icon takes the place of the score.
            if (isOutOfMatch) {
                holder.vsIcon.setVisibility(View.VISIBLE);
                holder.scoreText.setVisibility(View.GONE);
            } else {
                holder.vsIcon.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.VISIBLE);
            }
            holder.leftLogo.setVisibility(View.VISIBLE);
            holder.leftNameText.setVisibility(View.VISIBLE);
            holder.rightNameText.setVisibility(View.VISIBLE);
            holder.rightLogo.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.singleDescText.setVisibility(View.GONE);
            holder.singleLogo.setVisibility(View.GONE);
        }

        // The playing icon depends only on the in-progress label, and the time dims only for the
        // ended label.
        setPlayingVisible(holder.playingIcon, TextUtils.equals("进行中", status));
        setStartTime(holder.startTimeText, startTimeText, TextUtils.equals("已结束", status));
        boldText(holder.statusText);
        holder.statusText.setText(status);
        holder.leftNameText.setText(leftTeamName);
        holder.rightNameText.setText(rightTeamName);
        holder.scoreText.setText(scoreText);
        holder.descText.setText(matchDescText);
        // The selected state is what a TextView needs before a marquee ellipsize can scroll.
        holder.descText.setSelected(true);
        holder.singleDescText.setText(matchDescText);
        // TxMatchContent supplies its own exclusive value; other items use the cornerNum parsed
        // above.
        if (txMatchContent != null) {
            loadCorner(holder.exclusiveCorner, new RaceCorner(txMatchContent.getRealExclusive()));
        } else {
            loadCorner(holder.exclusiveCorner, new RaceCorner(cornerNum));
        }

        // With no URL, the image is cleared and the placeholder is set as the background.
        // Otherwise the loader shows the same placeholder while loading and if loading fails.
        if (TextUtils.isEmpty(leftLogo)) {
            if (isSingleMatch) {
                holder.singleLogo.setImageResource(0);
                holder.singleLogo.setBackgroundResource(R.drawable.block_poster_folder);
            } else {
                holder.leftLogo.setImageResource(0);
                holder.leftLogo.setBackgroundResource(R.drawable.block_poster_folder);
            }
        } else {
            if (isSingleMatch) {
                ImageLoader.loadImage(new IImageLoader.Builder(holder.singleLogo, holder.singleLogo.getContext(), leftLogo).setScaleType(
                        ImageView.ScaleType.FIT_CENTER).setHasCorner(true)
                        .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder(holder.leftLogo, holder.leftLogo.getContext(), leftLogo).setScaleType(
                        ImageView.ScaleType.FIT_CENTER).setHasCorner(true)
                        .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
            }
        }
        // Single entries leave rightLogo empty, so the hidden right logo still gets the
        // placeholder.
        if (TextUtils.isEmpty(rightLogo)) {
            holder.rightLogo.setImageResource(0);
            holder.rightLogo.setBackgroundResource(R.drawable.block_poster_folder);
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.rightLogo, holder.rightLogo.getContext(), rightLogo).setScaleType(
                    ImageView.ScaleType.FIT_CENTER).setHasCorner(true)
                    .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
        }

        // The generic corner is set only when the exclusive value is null or 0. Otherwise
        // cornerView is not touched on this bind, and it keeps whatever a previous bind gave it.
        if (hideCorner) {
            holder.cornerView.setVisibility(View.GONE);
        } else {
            if (txMatchContent != null && (txMatchContent.getRealExclusive() == null || txMatchContent.getRealExclusive() == 0)) {
                CornerUtils.INSTANCE.setCorner(owner, holder.cornerView, item, false);
            } else if (txMatchContent == null && item != null && cornerNum == 0) {
                CornerUtils.INSTANCE.setCorner(owner, holder.cornerView, item, false);
            }
        }

        // The listener is replaced on every bind and captures the bound position. When focus
        // leaves, the ripple stays visible if this holder's current adapter position is the
        // selected one.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedPosition = position;
                    holder.ripple.setVisibility(View.VISIBLE);
                    FocusManager.getInstance().focusIn(holder.itemView);
                    holder.ripple.start(FocusResource.getRippleColor(0));
                } else {
                    holder.ripple.stop();
                    if (selectedPosition == holder.getAdapterPosition()) {
                        holder.ripple.setVisibility(View.VISIBLE);
                    }
                    FocusManager.getInstance().focusOut(holder.itemView);
                }
            }
        });
        // The position is captured at bind time. Every data change goes through
        // notifyDataSetChanged, which rebinds the rows and refreshes it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChange(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; the view is not attached, as RecyclerView
        // requires.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_style6, parent, false));
    }

    /**
     * Every row is rebound. Focus is requested only if the selected row is actually bound, which
     * usually means it is on screen.
     */
    public void selectItem(int position, boolean focus) {
        selectedPosition = position;
        pendingFocus = focus;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the given list reference and rebinds; any failure is only logged. selectedPosition
     * and focusedPosition are not reset, so they may point past the end of a shorter list.
     */
    public void setData(List<T> data) {
        this.data = data;
        try {
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No notify is sent; call setData or selectItem to apply the change to visible rows.
     */
    public void setHideCorner(boolean hideCorner) {
        this.hideCorner = hideCorner;
    }

    public void setClickListener(EpisodeSelectListener listener) {
        this.clickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids follow positions rather than items.
        return position;
    }


    /**
     * Looks up each child view once per holder so binding does not search the tree again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView statusText;//状态——未开始，进行中，已结束
        TextView startTimeText;//比赛开始时间
        ImageView leftLogo;//左侧logo
        ImageView rightLogo;//右侧logo
        ImageView singleLogo;//单个场logo
        ImageView exclusiveCorner;
        TextView leftNameText;//左侧名称
        TextView rightNameText;//右侧名称
        TextView scoreText;//中间比分
        TextView descText;//下方说明文字
        TextView singleDescText;//下方说明文字
        ImageView playingImage;//播放状态图片
        ImageView playingIcon;//正在播放icon
        RippleView ripple;//焦点波纹
        ImageView vsIcon;//vs图标
        ImageView cornerView;

        public Holder(View itemView) {
            super(itemView);
            playingIcon = itemView.findViewById(R.id.icon_playing);
            statusText = itemView.findViewById(R.id.tv_status);
            startTimeText = itemView.findViewById(R.id.game_start_time);
            leftLogo = itemView.findViewById(R.id.left_team_logo);
            exclusiveCorner = itemView.findViewById(R.id.real_exclusive);
            leftNameText = itemView.findViewById(R.id.left_team_name);
            rightLogo = itemView.findViewById(R.id.right_team_logo);
            rightNameText = itemView.findViewById(R.id.right_team_name);
            singleLogo = itemView.findViewById(R.id.single_logo);
            scoreText = itemView.findViewById(R.id.tv_score);
            descText = itemView.findViewById(R.id.tv_match_desc);
            singleDescText = itemView.findViewById(R.id.tv_match_desc_single);
            playingImage = itemView.findViewById(R.id.iv_playing);
            // Found by the tag "corner" rather than by id, so the layout must set that tag.
            cornerView = itemView.findViewWithTag("corner");
            ripple = itemView.findViewById(R.id.rv_ripple);
            vsIcon = itemView.findViewById(R.id.iv_vs);
        }
    }
}
