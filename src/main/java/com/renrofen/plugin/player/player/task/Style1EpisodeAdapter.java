/*
 * Adapts a list of MaiduiduiSubContent episodes to a focusable episode grid. onBindViewHolder
 * writes each episode label and marks the selected holder with a visible play icon and
 * left-aligned title. A corner badge shows trailer, DRM or pay state. Focus changes restyle the
 * item and forward focus gains to focusListener. Clicks are forwarded to clickListener together
 * with a tracking event. The base class supplies data, content, holder positions and the
 * selected-holder test.
 */
package com.renrofen.plugin.player.player.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.MaiduiduiCorner;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.tencent.TencentBaseGridAdapter;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Style1EpisodeAdapter extends TencentBaseGridAdapter<Style1EpisodeAdapter.ItemViewHolder, MaiduiduiSubContent> {
    private static final String TAG = "SelectStyle1Adapter";

    public Style1EpisodeAdapter(List<MaiduiduiSubContent> data, Object source) {
        this.data = data;
        this.content = source;
    }

    /**
     * Applies the paid corner image only when the source object is a MaiduiduiContent whose pay
     * status is "6"; any other source or status leaves the view unchanged.
     */
    private void applyPayMask(ImageView imageView) {
        if (content != null && imageView != null
                && content instanceof MaiduiduiContent
                && "6".equals(((MaiduiduiContent) content).getPayStatus())) {
            MaiduiduiCorner.INSTANCE.loadCornerImg(imageView);
        }

    }

    private void showCorner(ImageView cornerIcon, Object content) {
        // Only the first suitable corner item is used, and the icon is made visible only when that
        // item has an image URL; otherwise its visibility is left as it was.
        List<CornerItem> cornerItemList = SuperScriptManager.getInstance().findSuitCornerItem(content, 0);
        if (cornerItemList != null && cornerItemList.size() > 0) {
            CornerItem cornerItem = cornerItemList.get(0);
            String corner = cornerItem.cornerImg;
            if (corner != null) {
                cornerIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(cornerIcon, cornerIcon.getContext(), corner).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // The view is inflated without attaching it to parent, because the grid attaches holder
        // views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onItemFocusChange(@NotNull ItemViewHolder holder, boolean hasFocus, @Nullable MaiduiduiSubContent content) {
        super.onItemFocusChange(holder, hasFocus, content);
        // The holder's own position is reported to the focus listener, not the position of the
        // bound data item.
        final int index = holder.position;
        Logger.error(TAG, "onFocusChange: " + hasFocus);
        if (hasFocus) {
            FocusManager.getInstance().focusIn(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#1A1A1A"));
            // The selected item keeps its playing icon through both focus gain and focus loss.
            if (isSelectedHolder(holder)) {
                holder.playIcon.setImageResource(R.drawable.yinlang);
            }
            // The listener is told only about focus gains, never losses.
            if (focusListener != null) {
                focusListener.onFocusChange(index, holder.itemView, hasFocus);
            }
        } else {
            FocusManager.getInstance().focusOut(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#e6e5e5e5"));
            if (isSelectedHolder(holder)) {
                holder.playIcon.setImageResource(R.drawable.yinlang);
            }
        }
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty grid instead of an exception.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MaiduiduiSubContent content = data.get(position);
        holder.titleView.setText(data.get(position).episode);
        if (isSelectedHolder(holder)) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.LEFT);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.titleView.setGravity(Gravity.CENTER);
        }
        // The trailer check comes first, so an item with positive trailer "2" and drm "1" shows
        // the trailer badge, not the pay mask.
        if ("2".equals(content.getPositiveTrailer())) {
            holder.cornerIcon.setBackgroundResource(R.drawable.yg);
            holder.cornerIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(content.drm) && !"0".equals(content.drm)) {
            // For DRM content the background is cleared and the icon hidden before the pay mask is
            // considered.
            holder.cornerIcon.setBackground(null);
            holder.cornerIcon.setVisibility(View.GONE);
            applyPayMask(holder.cornerIcon);
        } else {
            // Holders are recycled, so the badge must be hidden explicitly, or a previous item's
            // badge would remain.
            holder.cornerIcon.setVisibility(View.GONE);
        }
    }

    private void logClick(Object leader, String cardState, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, leader, cardState, "内容");
    }

    @Override
    public void onItemClick(@NotNull ItemViewHolder holder, @Nullable MaiduiduiSubContent item) {
        super.onItemClick(holder, item);
        // The click is tracked only when a listener exists to handle it.
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, holder.position);
            logClick(item, "内容", holder.itemView.getContext());
        }
    }

    /**
     * Caches the title, play and corner views of one grid item so binding and focus handling avoid
     * repeated lookups.
     */
    static class ItemViewHolder extends GridViewHolder {
        TextView titleView;
        ImageView playIcon;
        ImageView cornerIcon;

        ItemViewHolder(View view) {
            super(view);
            // The title id comes from com.renrofen.R while the others come from com.renrofen.sport.R, so
            // item_style1 must define all three.
            titleView = view.findViewById(com.renrofen.R.id.title);
            playIcon = view.findViewById(R.id.play);
            cornerIcon = view.findViewById(R.id.corner);
        }
    }
}
