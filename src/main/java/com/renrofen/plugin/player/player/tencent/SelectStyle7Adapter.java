/*
 * Grid adapter that draws mixed content items as poster cards, using several bean types, with a
 * title, update text, play indicators, a live-state badge and a corner mark. getFieldValue maps
 * each supported item type to the value used for the title, the poster URL and the update text.
 * onBindViewHolder builds a card from those values plus the liveState, hideCorner and selection
 * state inherited from the base adapter. onItemFocusChange restyles colors, background and play
 * icons as focus moves, using the same rules as binding, so a card looks the same whether it was
 * just bound or just changed focus. Clicks go to the base class first, then to clickListener,
 * followed by a tracking report.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.AppContext;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;
import com.renrofen.util.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectStyle7Adapter<E> extends TencentBaseGridAdapter<SelectStyle7Adapter.MyHolder, E> {

    /**
     * Keeps the caller's list itself rather than a copy. content is the owning object, which is
     * later handed to CornerUtils.setCorner together with each item.
     */
    public SelectStyle7Adapter(List<E> data, Object content) {
        this.data = data;
        this.content = content;
    }

    private void showVipCorner(ImageView corner) {
        if (content == null || corner == null) {
          return;
        }
        String vipId;
        if (content instanceof TencentContent) {
          TencentContent tencentContent = (TencentContent) content;
          vipId = tencentContent.vipProductId;
        } else if (content instanceof Content) {
          Content tencentContent = (Content) content;
          vipId = tencentContent.getVipProductId();
        } else {
          vipId = "";
        }
        DetailCorner detailCorner = new DetailCorner(vipId);
        showCornerItem(corner, detailCorner);
    }

    /**
     * 找出字段对应的数据
     */
    private <T> T getFieldValue(E item, String field) {
        // Returns null for an unknown field, for an item type not listed under that field, or when
        // reading throws. The result is cast unchecked to whatever type the caller assigns, and
        // every caller here receives it as text.
        try {
            switch (field) {
                case "title":
                    if (item instanceof TencentContent) {
                        TencentContent content = (TencentContent) item;

                        // Prefers currentTopic, then subTitle, then title, and treats empty
                        // strings as missing. For example, currentTopic "" with subTitle "Final"
                        // yields "Final".
                        if (!TextUtils.isEmpty(content.currentTopic)) {
                            return (T) content.currentTopic;
                        } else if (!TextUtils.isEmpty(content.subTitle)) {
                            return (T) content.subTitle;
                        } else {
                            return (T) content.title;
                        }
                    } else if (item instanceof TencentSubContent) {
                        TencentSubContent content = (TencentSubContent) item;

                        return (T) content.title;
                    } else if (item instanceof MaiduiduiSubContent) {
                        MaiduiduiSubContent sport = (MaiduiduiSubContent) item;

                        return (T) sport.title;
                    } else if (item instanceof LiveUrls) {
                        LiveUrls content = (LiveUrls) item;

                        return (T) content.name;
                    }
                    // Any other item type leaves the switch here and ends with null.
                    break;
                case "url":
                    if (item instanceof TencentContent) {
                        TencentContent content = (TencentContent) item;

                        return (T) content.newPicHz;
                    } else if (item instanceof TencentSubContent) {
                        TencentSubContent content = (TencentSubContent) item;

                        // Prefers pic640360 and falls back to pic496x280 when it is null or empty.
                        return !TextUtils.isEmpty(content.pic640360) ? (T) content.pic640360 : (T) content.pic496x280;
                    } else if (item instanceof MaiduiduiSubContent) {
                        MaiduiduiSubContent sport = (MaiduiduiSubContent) item;
                        return (T) sport.pic19201080;
                    } else if (item instanceof LiveUrls) {
                        LiveUrls content = (LiveUrls) item;

                        return (T) content.hImage;
                    }
                    break;
                case "update":
                    if (item instanceof TencentContent) {
                        TencentContent content = (TencentContent) item;

                        String updateStr = "";

                        // A null typeName makes this switch throw, and the catch below turns that
                        // into a null result. Type names outside both case groups keep the empty
                        // string, so no update text is shown.
                        switch (content.typeName) {
                            case "电视剧":
                            case "少儿":
                            case "动漫":
                                updateStr = content.episodeUpdated;
                                break;
                            case "综艺":
                                updateStr = content.coverCheckupTime;
                                if (!TextUtils.isEmpty(updateStr)) {
                                    // The suffix is added only when coverCheckupTime is non-empty,
                                    // so an empty value stays empty.
                                    updateStr = updateStr + "期";
                                }
                                break;
                        }

                        return (T) updateStr;
                    } else if (item instanceof TencentSubContent) {
                        TencentSubContent content = (TencentSubContent) item;

                        // Sub-content items show their duration, formatted by
                        // TimeUtils.formatSeconds, in place of update info.
                        return (T) TimeUtils.formatSeconds(content.duration);
                    } else if (item instanceof MaiduiduiSubContent) {
                        MaiduiduiSubContent content = (MaiduiduiSubContent) item;

                        return (T) TimeUtils.formatSeconds(content.duration);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for unknown fields, unmatched types (for example a LiveUrls item asked for
        // update) and caught exceptions. Each caller blanks, hides or falls back to a placeholder
        // on null.
        return null;
    }

    private boolean isSpecialType(String typeId, String mediaType) {
        boolean isSportType;
        boolean isPPSType;

        if (TextUtils.isEmpty(typeId) || !"134".contains(typeId)) {
            isSportType = false;
        } else {
            isSportType = true;
        }

        if (TextUtils.isEmpty(mediaType) || !"12".contains(mediaType)) {
            isPPSType = false;
        } else {
            isPPSType = true;
        }

        return isSportType || isPPSType;
    }

    private void showCornerItem(ImageView corner, Object sub) {
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(sub, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            String cornerImg = cornerItems.get(0).cornerImg;
            if (cornerImg != null) {
                corner.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(corner, corner.getContext(), cornerImg).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    /**
     * Sends the click to SensorIntelligentItemLog with the item as source, the given args and a
     * fixed category label.
     */
    private void reportItemClick(Object o, String args, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, o, args, "内容");
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") int position) {
        // Runs on every rebind, so each branch below sets both the shown and the hidden case.
        // Without that, a recycled view would keep the previous item's visibility, colors and
        // images.
        E item = data.get(position);

        // When the title is empty the view is cleared.
        if (!TextUtils.isEmpty(getFieldValue(item, "title"))) {
            holder.titleView.setText(getFieldValue(item, "title"));
        } else {
            holder.titleView.setText("");
        }

        // Only the card currently at adapter position 0 carries the badge. LIVING and OVER pick
        // their own drawables, and any other state, including null, keeps nostart.
        if (holder.getAdapterPosition() == 0) {
            holder.stateView.setVisibility(View.VISIBLE);
            int res = R.drawable.nostart;
            if (liveState == LiveState.LIVING) {
                res = R.drawable.living;
            } else if (liveState == LiveState.OVER) {
                res = R.drawable.over;
            }
            holder.stateView.setImageResource(res);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }

        // The indicator is a GIF unless the system config disables animation, in which case a
        // static image is loaded. Whether it is visible at all is decided further down.
        if ((!SystemConfig.getDmlCenter().isAnimationDisabled())){
          ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(),R.drawable.style7playing).asGif());
        }else {
          ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView
              .getContext(),R.drawable.style7play));
        }
        // 根据不同情况显示不同颜色
        if (holder.itemView.hasFocus()) {
            // A focused card gets the same dark title color that onItemFocusChange sets when focus
            // is gained.
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
        } else {
            if (isSelectedHolder(holder)) {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
            } else {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
            }
        }


        String url = getFieldValue(item, "url");
        // A null or empty URL sets the folder image directly without starting a load. Otherwise
        // the same image serves as both placeholder and error image.
        if (url == null || url.isEmpty()) {
            holder.posterView.setImageResource(R.drawable.block_poster_folder);
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, AppContext.getContext(), url)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
        }

        String update = getFieldValue(item, "update");
        // The time label is hidden when there is no update text. That covers a LiveUrls item, a
        // type name outside the update switch, or a caught exception.
        if (!TextUtils.isEmpty(update)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(update);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // 正在播放
        if (isSelectedHolder(holder)) {
            // For the selected row, the play icon shows only while the card is focused. The
            // animated playingView shows only while the card is unfocused and liveState is LIVING,
            // so at most one of the two is visible.
            holder.playingIconView.setImageResource(R.drawable.cell_focus_play_v2);
            if (holder.itemView.hasFocus()) {
                holder.playingIconView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.playingIconView.setVisibility(View.GONE);
                if (liveState == LiveState.LIVING) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.GONE);
                }
            }
        } else {
            // 焦点
            if (holder.itemView.hasFocus()) {
                // Unselected rows never show playingView, and their default play icon appears only
                // while the card has focus.
                holder.playingIconView.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.playingIconView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.playingIconView.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.playingIconView.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
            }
        }

        // When corners are not hidden, CornerUtils picks the mark from both the owning content and
        // this item.
        if (hideCorner) {
            holder.cornerView.setVisibility(View.GONE);
        } else {
            CornerUtils.INSTANCE.setCorner(content, holder.cornerView, item, false);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@Nullable final ViewGroup parent) {
        // Inflates without attaching to the parent. parent must be non-null here because its
        // context is read.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style71, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onItemClick(@NotNull MyHolder holder, @Nullable E item) {
        // Base handling runs first and the click is forwarded with holder.position. The tracking
        // report is sent only when a clickListener is set, while the log line is written on every
        // click.
        super.onItemClick(holder, item);
        int position = holder.position;
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position);
            reportItemClick(item, "内容", holder.itemView.getContext());
        }
        Logger.e("TencentBottomMenuPopupW", "onClick: " + position);
    }

    @Override
    public void onItemFocusChange(@NotNull MyHolder holder, boolean hasFocus, @Nullable E item) {
        super.onItemFocusChange(holder, hasFocus, item);
        int position = holder.position;
        // Mirrors focus into the title's selected flag, then restyles the card. The focused branch
        // matches the focused case in onBindViewHolder, with a focus background added.
        holder.titleView.setSelected(hasFocus);
        if (hasFocus) {
            FocusManager.getInstance().focusIn(holder.itemView, false);
            holder.playingIconView.setVisibility(View.VISIBLE);
            holder.playingView.setVisibility(View.GONE);
            holder.focusBackground.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);

            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));

            // focusListener hears about focus gain only, never about focus loss.
            if (focusListener != null) {
                focusListener.onFocusChange(position, holder.itemView, true);
            }
        } else {
            FocusManager.getInstance().focusOut(holder.itemView, false);
            // Resource 0 removes the focus background.
            holder.focusBackground.setBackgroundResource(0);
            // Losing focus on the selected row shows the playing view only while live, as in
            // onBindViewHolder.
            if (isSelectedHolder(holder)) {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                holder.playingIconView.setVisibility(View.GONE);
                holder.playingView.setVisibility(liveState == LiveState.LIVING ? View.VISIBLE : View.GONE);
            } else {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                // Unselected rows leave playingView untouched, since binding already keeps it
                // hidden for them.
                holder.playingIconView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }


    /**
     * Caches the card's views so each bind only updates them.
     */
    public static class MyHolder extends GridViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView posterView;
        ImageView playingIconView;
        ImageView playingView;
        ImageView cornerView;
        View focusBackground;

        ImageView stateView;

        MyHolder(View itemView) {
            super(itemView);
            this.posterView = itemView.findViewById(R.id.iv);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.playingIconView = itemView.findViewById(R.id.iv_playing);
            // playingView is looked up by the app-level R id, while most other ids come from the
            // sport module's R.
            this.playingView = itemView.findViewById(com.renrofen.R.id.playing);
            this.cornerView = itemView.findViewById(R.id.corner);
            // The badge view is found by its tag rather than by an id, so the item layout must
            // carry that tag for the badge at position 0 to be drawn.
            this.stateView = itemView.findViewWithTag("main_view_state");
            focusBackground = itemView.findViewById(R.id.tv_title_f);
        }
    }

}
