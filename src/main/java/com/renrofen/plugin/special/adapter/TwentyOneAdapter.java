/*
 * Binds a list that mixes Program and LiveUrls entries into poster cells of a RecyclerView.
 * Program cells show a poster and a VIP badge, while LiveUrls cells also show a live-state badge
 * on the first position and a play icon on the selected or focused cell. Callers supply items
 * through setData and the live state through setLiveState, and each call triggers the needed
 * rebinds. A click is forwarded to the listener and, for non-live items, moves the selection;
 * setSelectedIndex then rebinds the old and new positions so the play icon follows.
 */
package com.renrofen.plugin.special.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.special.textstyle.VipBadgeHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.tvlog.Log;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentyOneAdapter extends NewTvAdapter<Object, TwentyOneAdapter.TwentyOneViewHolder> {
    private final static String TAG = "TwentyOneAdapter";
    /**
     * One drawable serves as both the loading placeholder and the error image for every poster.
     */
    private int placeholderResId = R.drawable.block_poster_folder;
    /**
     * Drawn only on position 0, and stays "not started" until setLiveState changes it.
     */
    private LiveState liveState = LiveState.NO_START;
    /**
     * Set only by setData; getItemCount and getData both read this list.
     */
    private List<Object> mData;
    private AdapterListen<Object> listener;

    public TwentyOneAdapter(RecyclerView mRecyclerView, AdapterListen<Object> listen) {
        super(mRecyclerView, listen, false);
        // A separate copy is kept because the click handler in onBind calls it directly.
        listener = listen;
    }

    @Override
    public List<Object> getData() {
        return mData;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.player_bg_hasfocus;
    }

    @Override
    protected int getItemFocusID() {
        return R.id.focus_layout;
    }

    @Override
    protected TwentyOneViewHolder createViewHolder(int viewType, ViewGroup parent) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_twenty_one_item, null);
        return new TwentyOneViewHolder(rootView);
    }

    @Override
    protected void onBind(@Nullable final Object data, final TwentyOneViewHolder holder, final boolean haveFocus) {
        // A null item returns early, so a recycled holder keeps whatever it showed for its
        // previous item.
        if (data == null) {
            return;
        }
        // An item that is neither type loads an empty URL and gets a VIP badge with an empty flag.
        String posterUrl = "";
        String vipFlag = "";
        if (data instanceof Program) {
            posterUrl = ((Program) data).getImg();
            vipFlag = ((Program) data).getVipFlag();
            // Program cells hide both overlays, because a holder last used for a live item may
            // still show them.
            holder.stateImage.setVisibility(View.GONE);
            holder.playingIcon.setVisibility(View.GONE);
        } else if (data instanceof LiveUrls) {
            posterUrl = ((LiveUrls) data).irregularImage;
            // Only the first position shows a live-state badge: LIVING shows the living image,
            // OVER shows the over image, and any other state shows the not-started image.
            if (holder.getAdapterPosition() == 0) {
                int stateImageId = R.drawable.nostart;
                if (liveState == LiveState.LIVING) {
                    stateImageId = R.drawable.living;
                } else if (liveState == LiveState.OVER) {
                    stateImageId = R.drawable.over;
                }
                holder.stateImage.setImageResource(stateImageId);
                holder.stateImage.setVisibility(View.VISIBLE);
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }
            // The selected cell always shows the active play icon; other cells show the default
            // icon only while their poster has focus.
            if (holder.getAdapterPosition() == getSelectedIndex()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
                holder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                if (holder.posterImage.hasFocus()) {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playingIcon.setVisibility(View.GONE);
                }
            }
        }
        Log.e(TAG, "onBind: " + posterUrl);
        ImageLoader.loadImage(new IImageLoader.Builder(
                holder.posterImage,
                holder.posterImage.getContext(),
                posterUrl
        ).setHasCorner(true)
                .setPlaceHolder(placeholderResId)
                .setErrorHolder(placeholderResId));

        // Live items get their corner image from the item itself; all other items get a badge
        // derived from vipFlag.
        if (data instanceof LiveUrls) {
            CornerUtils.INSTANCE.setCorner(null, holder.cornerImage, data, false);
        } else {
            VipBadgeHelper.showVipBadge(holder.cornerImage, vipFlag);
        }
        // A new listener is set on every bind and captures this bind's item, while the position is
        // read when the click happens.
        holder.focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onItemClick(data, holder.getAdapterPosition());
                    // 直播条目不更新选中状态
                    if (!(data instanceof LiveUrls)) {
                        setSelectedIndex(holder.getAdapterPosition());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only position 0 is rebound, and only when the state actually changes; the rebind runs later
     * and reads the field after it is assigned.
     */
    public void setLiveState(LiveState liveState) {
        if (this.liveState != liveState) {
            notifyItemChanged(0);
        }
        this.liveState = liveState;
    }

    /**
     * Takes a raw List, replaces the whole data set and redraws every cell.
     */
    public void setData(List data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void setSelectedIndex(int selected) {
        // Both the old and the new positions are rebound so the play icon moves, for example from
        // 2 to 5. A negative index means nothing is selected, and re-selecting the same index
        // triggers no rebind.
        int oldIndex = getSelectedIndex();
        if (oldIndex != selected) {
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex);
            }
            if (selected >= 0) {
                notifyItemChanged(selected);
            }
        }
        super.setSelectedIndex(selected);
    }

    static class TwentyOneViewHolder extends NewTvViewHolder {
        ImageView posterImage;
        ImageView cornerImage;
        ImageView playingIcon;
        ImageView stateImage;
        FrameLayout focusLayout;

        public TwentyOneViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.image);
            cornerImage = itemView.findViewById(R.id.corner);
            focusLayout = itemView.findViewById(R.id.focus_layout);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            // The state image is looked up by tag rather than by id.
            stateImage = itemView.findViewWithTag("main_view_state");
        }
    }
}
