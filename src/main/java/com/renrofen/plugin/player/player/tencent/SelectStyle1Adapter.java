/*
 * Binds a list of TencentSubContent episodes into item_style1 grid cells with the episode title, a
 * play icon on the selected cell and a corner badge from CornerUtils unless hideCorner is set.
 * Clicks are forwarded to the shared clickListener with the holder position and then logged for
 * tracking. Focus changes restyle the cell's background and text colour and notify focusListener
 * only when focus is gained. Data, content, listeners and the corner flag live in
 * TencentBaseGridAdapter.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectStyle1Adapter extends TencentBaseGridAdapter<SelectStyle1Adapter.Style1ViewHolder, TencentSubContent> {
    private static final String LOG_TAG = "SelectStyle1Adapter";

    /**
     * The list is stored by reference, so later changes to it show up on the next rebind; content
     * is handed to CornerUtils when corners are bound.
     */
    public SelectStyle1Adapter(List<TencentSubContent> data, Object content) {
        this.data = data;
        this.content = content;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty grid.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Style1ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // data1 is the same element whose episode text is set as the title.
        TencentSubContent data1 = data.get(position);
        holder.titleView.setText(data.get(position).episode);
        // Only the cell at the adapter's selected position shows the play icon; the others are set
        // GONE so a recycled cell does not keep an old icon.
        if (isSelectedHolder(holder)) {
            holder.playIcon.setVisibility(View.VISIBLE);
            showPlayIcon(holder.playIcon);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // hideCorner is read only here, so a change through setHideCorner takes effect when cells
        // are rebound.
        if (hideCorner) {

            holder.cornerView.setVisibility(View.GONE);

        } else {
            CornerUtils.INSTANCE.setCorner(content, holder.cornerView, data1, true);
        }
    }

    @NonNull
    @Override
    public Style1ViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);

        return new Style1ViewHolder(itemView);
    }

    @Override
    public void onItemClick(@NotNull Style1ViewHolder holder, @Nullable TencentSubContent item) {
        // The base hook is empty; the listener call and the click log both run only when a
        // clickListener is set, so without one no click is tracked.
        super.onItemClick(holder, item);
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, holder.position);
            // The same label is passed as modelPosition and again as the fixed last argument of
            // trackPlayerClick.
            logItemClick(item, "内容", holder.itemView.getContext());

        }
    }

    private void logItemClick(Object data, String modelPosition, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, data, modelPosition, "内容");
    }

    @Override
    public void onItemFocusChange(@NotNull Style1ViewHolder holder, boolean isFocus, @Nullable TencentSubContent item) {
        super.onItemFocusChange(holder, isFocus, item);
        int position = holder.position;
        // Logged at error level on every focus change, gained or lost.
        Logger.e(LOG_TAG, "onFocusChange: " + isFocus);

        holder.titleView.setSelected(isFocus);

        // Focused cells get the light background with dark text; unfocused cells get the faint
        // background with light text.
        if (isFocus) {
            FocusManager.getInstance().focusIn(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#1A1A1A"));
            if (isSelectedHolder(holder)) {
                showPlayIcon(holder.playIcon);
            }
            // Listeners hear only about focus gained, never lost.
            if (focusListener != null) {
                focusListener.onFocusChange(position, holder.itemView, isFocus);
            }
        } else {
            FocusManager.getInstance().focusOut(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#e6e5e5e5"));
            // The selected cell reloads its play icon on focus loss as well as on gain.
            if (isSelectedHolder(holder)) {
                showPlayIcon(holder.playIcon);
            }
        }
    }

    /**
     * Loads the animated GIF unless the system config disables animation, in which case a static
     * drawable is shown instead.
     */
    private void showPlayIcon(ImageView playView) {
        if ((!SystemConfig.getDmlCenter().isAnimationDisabled())) {
            ImageLoader.loadImage(new IImageLoader.Builder(
                    playView, playView.getContext(), R.drawable.yinlangrun
            ).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(
                    playView, playView.getContext(), R.drawable.special_icon
            ));
        }
    }

    @Override
    public int getFocusId() {
        // Resource id handed to the GridAdapter base for each cell's focus container.
        return R.id.focus_container;
    }

    /**
     * The title view is looked up through com.renrofen.R, the play icon and corner through this
     * module's R.
     */
    static class Style1ViewHolder extends GridViewHolder {
        TextView titleView;
        ImageView cornerView;
        ImageView playIcon;

        Style1ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.renrofen.R.id.title);
            playIcon = itemView.findViewById(R.id.play);
            cornerView = itemView.findViewById(R.id.corner);
        }
    }


    private void bindVipCorner(final ImageView cornerView) {
        if (content == null || cornerView == null) {
            return;
        }
        String vipProductId = "";
        if (content instanceof TencentContent) {
            vipProductId = ((TencentContent) content).vipProductId;
        } else if (content instanceof Content) {
            vipProductId = ((Content) content).getVipProductId();
        }

        DetailCorner corner = new DetailCorner(vipProductId);
        loadCornerImage(cornerView, corner);
    }


    private void loadCornerImage(final ImageView cornerView, Object item) {
        List<CornerItem> itemList = SuperScriptManager.getInstance().findSuitCornerItem(item, 0);
        if (itemList != null && itemList.size() > 0) {
            CornerItem cornerItem = itemList.get(0);
            String imgUrl = cornerItem.cornerVImg;
            if (imgUrl != null) {
                cornerView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(
                        cornerView, cornerView.getContext(), imgUrl
                ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                );
            }
        }
    }
}
