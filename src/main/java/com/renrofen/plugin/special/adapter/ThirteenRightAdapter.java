/*
 * Lists episodes of mixed SubContent, TencentSubContent or MaiduiduiSubContent items, titling each
 * with a number and an optional VIP suffix. The item held in playingItem is marked by identity,
 * and a click makes the clicked item the playing one before the listener hears of it.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;

import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * The episodes of the chosen programme on a template-13 page: CMS, Tencent or partner episodes.
 * The playing one is marked; OK plays the one clicked.
 */
public class ThirteenRightAdapter<T> extends FocusBaseAdapter<T> {

    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position, Object model);
    }

    private OnEpisodeClickListener listener;
    private Object playingItem;
    private boolean hasUpdateNewTime;
    private int payStatus;

    public ThirteenRightAdapter(Context context, List<T> data) {
        super(data);
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    public void setPlayingItem(Object item) {
        playingItem = item;
    }

    public int getPlayingPosition() {
        // Falls back to 0 when data is null or the playing item is absent, since indexOf gives -1
        // then; indexOf matches by equals.
        int index = data != null ? data.indexOf(playingItem) : -1;
        return Math.max(index, 0);
    }

    public boolean isTencent() {
        // Judged by the first element only; a null or empty list gives false.
        return data != null && !data.isEmpty() && data.get(0) instanceof TencentSubContent;
    }

    public boolean isMaiduidui() {
        return data != null && !data.isEmpty() && data.get(0) instanceof MaiduiduiSubContent;
    }

    /** Newest first: episodes are numbered from the end. */
    public void setHasUpdateNewTime(boolean hasUpdateNewTime) {
        this.hasUpdateNewTime = hasUpdateNewTime;
    }

    /** The series' VIP or pay flag, shown on every episode ("VIP" for paid). */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    protected boolean isMarked(int position) {
        // Compares by reference, unlike getPlayingPosition, so an equal but distinct object is not
        // marked; a null list marks nothing.
        return data != null && data.get(position) == playingItem;
    }

    @Override
    protected String getTitle(T item, int position) {
        String title;
        if (item instanceof SubContent) {
            title = ((SubContent) item).getTitle();
        } else if (item instanceof TencentSubContent) {
            title = ((TencentSubContent) item).title;
        } else if (item instanceof MaiduiduiSubContent) {
            title = ((MaiduiduiSubContent) item).title;
        } else {
            title = String.valueOf(item);
        }
        // For 20 items, position 0 is numbered 20 when newest come first and 1 otherwise.
        int number = hasUpdateNewTime ? getItemCount() - position : position + 1;
        // A positive payStatus appends VIP, as in "3  Title  VIP"; zero or negative appends
        // nothing.
        return number + "  " + title + (payStatus > 0 ? "  VIP" : "");
    }

    @Override
    protected void onItemClicked(T item, int position) {
        // Stored before the listener runs, so a listener reading the playing position already sees
        // this item.
        playingItem = item;
        if (listener != null) {
            listener.onEpisodeClick(position, item);
        }
    }
}
