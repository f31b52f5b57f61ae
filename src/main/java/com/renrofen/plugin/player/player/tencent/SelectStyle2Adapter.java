/*
 * A grid adapter that turns entries of several content types into poster cells showing a title, an
 * image, an update label, a playing icon and a corner badge. getFieldValue() reads the "title",
 * "url" and "update" fields according to each entry's runtime type. onBindViewHolder() combines
 * those values with the holder's focus and selected state. Focus and click callbacks restyle the
 * cell, then pass the position to the listeners and record the click for analytics.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.AppContext;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;
import com.renrofen.util.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectStyle2Adapter<E> extends TencentBaseGridAdapter<SelectStyle2Adapter.MyHolder, E> {

    /**
     * content is the parent item the list belongs to; it is passed to the corner helper and to the
     * VIP corner lookup.
     */
    public SelectStyle2Adapter(List<E> items, Object content) {
        data = items;
        this.content = content;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no cells are created.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") int position) {
        E entity = data.get(position);
        //设置标题
        if (!TextUtils.isEmpty(getFieldValue(entity, "title"))) {
            // The title is read twice; a missing or empty value clears the text so a reused holder
            // does not keep an old title.
            holder.titleView.setText(getFieldValue(entity, "title"));
        } else {
            holder.titleView.setText("");
        }

        // Focus wins over selection for the text colour, dark on the focused background. Below,
        // selection wins over focus for the playing icon.
        if (holder.itemView.hasFocus()) {
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
        } else if (isSelectedHolder(holder)) {
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
        } else {
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
        }

        //设置poster
        String pic = getFieldValue(entity, "url");
        // Without an image URL the placeholder is set directly, since a reused cell would
        // otherwise show the previous poster.
        if (pic != null && !pic.isEmpty()) {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, AppContext.getContext(), pic)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            );
        } else {
            holder.poster.setImageResource(R.drawable.block_poster_folder);
        }

        String time = getFieldValue(entity, "update");
        // Entries without an update label, including types that have none, hide the time view.
        if (!TextUtils.isEmpty(time)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(time);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // Selected cells show the playing drawable even without focus. A focused cell that is not
        // selected shows the default drawable, and other cells hide it.
        if (isSelectedHolder(holder)) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else if (holder.itemView.hasFocus()) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.playingIcon.setVisibility(View.GONE);
        }

        //角标
        if (hideCorner) {
            holder.cornerIcon.setVisibility(View.GONE);
        } else {
            CornerUtils.INSTANCE.setCorner(content, holder.cornerIcon, entity, false);
        }
    }

    /**
     * Returns the value cast unchecked to the caller's type, in practice String. An unknown type
     * or field gives null. Any exception inside, such as a switch on a null typeName, is printed
     * and also gives null.
     */
    private <T> T getFieldValue(E entity, String fieldName) {
        boolean isEligibleType;
        try {
            if (entity instanceof TencentSubContent) {
                TencentSubContent content = (TencentSubContent) entity;
                switch (fieldName) {
                    case "title":
                        return (T) content.title;
                    case "url":
                        // Prefers the 640x360 picture and falls back to the 496x280 one when it is
                        // empty.
                        return TextUtils.isEmpty(content.pic640360) ? (T) content.pic496x280 : (T) content.pic640360;
                    case "update":
                        return (T) TimeUtils.formatSeconds(content.duration);
                    default:
                        return null;
                }
            } else if (entity instanceof TencentContent) {
                TencentContent content = (TencentContent) entity;
                switch (fieldName) {
                    // Takes the first non-empty of currentTopic, subTitle, then title; title is
                    // returned even if empty.
                    case "title": {
                        if (!TextUtils.isEmpty(content.currentTopic))
                            return (T) content.currentTopic;
                        if (!TextUtils.isEmpty(content.subTitle))
                            return (T) content.subTitle;
                        return (T) content.title;
                    }
                    case "url":
                        return (T) content.newPicHz;
                    case "update": {
                        // The TV drama, animation and children's types show the updated episode.
                        // The variety type appends the issue suffix to a non-empty checkup time
                        // and otherwise returns it unchanged. Every other type name gives an empty
                        // string.
                        switch (content.typeName) {
                            case "电视剧":
                            case "动漫":
                            case "少儿":
                                return (T) content.episodeUpdated;
                            case "综艺":
                                isEligibleType = !TextUtils.isEmpty(content.coverCheckupTime);
                                return (T) (isEligibleType ? content.coverCheckupTime + "期" : content.coverCheckupTime);
                            default:
                                return (T) "";
                        }
                    }
                }
            } else if (entity instanceof MaiduiduiSubContent) {
                MaiduiduiSubContent content = (MaiduiduiSubContent) entity;
                switch (fieldName) {
                    case "title":
                        return (T) content.title;
                    case "url":
                        return (T) content.pic19201080;
                    case "update":
                        return (T) TimeUtils.formatSeconds(content.duration);
                }
            } else if (entity instanceof LiveUrls) {
                LiveUrls content = (LiveUrls) entity;
                switch (fieldName) {
                    case "title":
                        return (T) content.name;
                    case "url":
                        return (T) content.hImage;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Uses substring tests, not equality. s1 "3" or "34" matches "134", while "14" does not. s2
     * "2" or "12" matches "12". Either match makes the result true, and empty inputs contribute
     * false.
     */
    private boolean isEligibleType(String s1, String s2) {
        boolean eligible = false;
        if (!TextUtils.isEmpty(s1)) {
            eligible = "134".contains(s1);
        }
        if (!TextUtils.isEmpty(s2)) {
            eligible = eligible || ("12".contains(s2));
        }
        return eligible;
    }

    /**
     * Shows only the first matching corner item, and only when it has an image. With no match the
     * view's visibility is left as it was.
     */
    private void loadCornerImage(ImageView imageView, Object content) {
        List<CornerItem> cornerItemList =
                SuperScriptManager.getInstance().findSuitCornerItem(content, 0);
        if (cornerItemList != null && cornerItemList.size() > 0) {
            CornerItem tencentList = cornerItemList.get(0);
            String cornerImg = tencentList.cornerImg;
            if (cornerImg != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // Inflated with attachToRoot false, so the list attaches the cell itself.
        View view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style21,
                parent, false));
        return new MyHolder(view);
    }

    /**
     * Reads the VIP product ID from whichever content type was given, keeping an empty ID for
     * other types. It then looks up the corner through a DetailCorner wrapper.
     */
    private void setVipCorner(ImageView imageView) {
        if (content == null || imageView == null) return;
        String vipProductID = "";
        if (content instanceof TencentContent) {
            vipProductID = ((TencentContent) content).vipProductId;
        } else if (content instanceof Content) {
            vipProductID = ((Content) content).getVipProductId();
        }
        loadCornerImage(imageView, new DetailCorner(vipProductID));
    }

    @Override
    public void onItemClick(@NotNull MyHolder holder, @Nullable E item) {
        super.onItemClick(holder, item);
        // The position comes from the holder's own field, not from the item.
        int adapterPosition = holder.position;
        // Tracking is recorded only when a click listener is set.
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, adapterPosition);
            trackItemClick(item, "内容", holder.itemView.getContext());
        }
        Logger.e("TencentBottomMenuPopupW", "onClick: " + adapterPosition);
    }

    @Override
    public void onItemFocusChange(@NotNull MyHolder holder, boolean hasFocus, @Nullable E item) {
        super.onItemFocusChange(holder, hasFocus, item);
        int adapterPosition = holder.position;
        if (hasFocus) {
            //设置焦点背景
            FocusManager.getInstance().focusIn(holder.itemView, false);
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.titleView.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
            if (focusListener != null) {
                focusListener.onFocusChange(adapterPosition, holder.itemView, true);
            }
        } else {
            //取消焦点背景
            FocusManager.getInstance().focusOut(holder.itemView, false);
            holder.titleView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5_v2);
            // When focus leaves, a selected cell keeps its playing icon and bright text; other
            // cells hide the icon and dim the text.
            if (isSelectedHolder(holder)) {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
            } else {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                holder.playingIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    private void trackItemClick(Object content, String posInModule, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, content, posInModule, "内容");
    }

    /**
     * Caches the child views of the cell layout once, so binding does no view lookups.
     */
    public static class MyHolder extends GridViewHolder {
        ImageView poster;
        TextView titleView;
        TextView timeView;
        ImageView playingIcon;
        ImageView cornerIcon;


        MyHolder(View root) {
            super(root);
            poster = root.findViewById(R.id.iv);
            titleView = root.findViewById(R.id.tv_title);
            timeView = root.findViewById(R.id.tv_time);
            playingIcon = root.findViewById(R.id.iv_playing);
            cornerIcon = root.findViewById(R.id.corner);
        }
    }

}
