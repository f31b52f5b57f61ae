/*
 * Item holder that forwards the clicks and focus changes of one inner view, chosen by
 * getFocusViewId, to the listener that XAdapter sets when it creates the holder.
 */
package com.renrofen.plugin.details.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 该类主要作用是辅助{@link XAdapter}处理Holder自身的焦点和点击的调度。
 */
public abstract class XViewHolder extends RecyclerView.ViewHolder
        implements View.OnFocusChangeListener, View.OnClickListener {
    private ItemEventListener<XViewHolder> listener;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs inside the base constructor, before subclass fields are initialised, so
        // getFocusViewId must not depend on them. If the id is not found, no events are forwarded.
        View view = itemView.findViewById(getFocusViewId());
        if (view != null) {
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
        }
    }

    /**
     * 获取焦点的ViewID
     *
     * @return ItemView中的View ID，该View将会转发焦点和点击事件给XAdapter
     */
    protected abstract int getFocusViewId();

    /**
     * 默认为空实现，子类可按需重写。
     */
    public void onViewBound() {

    }

    /*package*/ void setListener(ItemEventListener<XViewHolder> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        listener.onItemFocusChange(this, b);
    }
}
