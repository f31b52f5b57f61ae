/*
 * Base adapter that keeps one selected position and the holder that last gained focus, and rebinds
 * items as the selection moves. XViewHolder forwards clicks and focus changes here. While
 * unlocked, a focus gain is treated as a click, so the selection follows focus. Every path funnels
 * into updateHolder, which reports changes through onSelectionChanged and redraws through
 * bindItem. XRecycleView reads selectedIndex and the lock to choose its default focus, and calls
 * reset when it leaves the window.
 */
package com.renrofen.plugin.details.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 和XRecycleView、XViewHolder一起工作，处理选中item的变化和回调，以及ItemView的焦点和焦点变化回调。
 * 此类有许多使用上的限制，请查看子类和实际应用。注意不要使用错误。
 */

public abstract class XAdapter<Data, ViewHolder extends XViewHolder>
        extends RecyclerView.Adapter<ViewHolder> implements ItemEventListener<XViewHolder> {

    /**
     * 选中项的下标值
     */
    private int selectedIndex = 0;
    /**
     * 是否锁定了落焦操作
     */
    private boolean locked = false;
    /**
     * 当前持有焦点的ViewHolder
     */
    private ViewHolder focusedHolder = null;
    /**
     * 持有的当前RecyclerView,当Adapter绑定时赋值
     */
    private RecyclerView recyclerView;

    /**
     * 实际选中项的内容
     *
     * @param oldHolder 上一次持有焦点的Holder
     * @param newHolder 当前持有焦点的Holder,选中项也就是此Holder
     */
    protected abstract void onSelectionChanged(Data data, ViewHolder oldHolder, ViewHolder newHolder);

    /**
     * @param viewType 视图类型
     * @return 用于获取Holder的Layout布局
     */
    protected abstract int getLayoutResId(int viewType);

    /**
     * Holder和ItemView自己的焦点变化时的回调
     *
     * @param holder Holder
     * @param focus  焦点是否存在
     */
    protected abstract void onHolderFocusChanged(ViewHolder holder, boolean focus);

    /**
     * 通常是实际的UI渲染配置
     *
     * @param holder     Holder
     * @param data       数据
     * @param pos        下标
     * @param isSelected 此值标记是否为选中项，如果存在，可能是上一个选中项，也可能是实际的选中项
     */
    protected abstract void bindItem(ViewHolder holder, Data data, int pos, boolean isSelected);

    /**
     * @return 数据集合
     */
    protected abstract List<Data> getData();

    protected abstract ViewHolder createHolder(View view);

    /**
     * Stable ids are on, but getItemId returns the position, so an item's id changes whenever its
     * position shifts.
     */
    protected XAdapter() {
        setHasStableIds(true);
    }

    /**
     * 实际更新Holder的内容
     *
     * @param holder   Holder
     * @param data     数据
     * @param position 实际位置
     * @param focused  焦点是否存在
     */
    private void updateHolder(ViewHolder holder, Data data, int position, boolean focused) {
        // RV回收问题，焦点变化时回收holder的内容也可能是只获取焦点的holder
        if (focused) {
            // The selection changes when nothing has been focused yet or the holder sits at a
            // position other than the stored index. Example: selectedIndex is 2 with focusedHolder
            // at 2, and item 5 gains focus. The call reports (data5, holder2, holder5), rebinds
            // holder2 as unselected, skips the selected bind below because 5 != 2, and stores 5.
            if (focusedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                // 获取焦点或者布局已改变,但当前选中项和当前持有焦点的holder不一致
                // 布局改变后下标刷新到Holder，并手动覆盖为新的下标值
                onSelectionChanged(data, focusedHolder, holder);
                // A negative position means the old holder no longer maps to an item, so it is not
                // rebound.
                if (focusedHolder != null && focusedHolder.getAdapterPosition() >= 0) {
                    // 处理上一个选中项
                    bindItem(focusedHolder, getItemData(focusedHolder.getAdapterPosition()),
                            focusedHolder.getAdapterPosition(), false);
                }
            }

            // 更新当前持有焦点的Holder
            if (focusedHolder != null && selectedIndex == holder.getAdapterPosition()) {
                // Reached only when the holder already is the selected one and an earlier holder
                // was focused. So a holder is drawn as selected on a later pass, such as bind or
                // attach, not on the call that selected it.
                bindItem(holder, data, position, true);
            }

            focusedHolder = holder;
            // This can store -1 when the holder has no adapter position at this moment.
            selectedIndex = holder.getAdapterPosition();
        } else {
            // Unfocused updates always draw the item as not selected.
            bindItem(holder, data, position, focused);
        }
    }

    @Override
    public void onItemClick(XViewHolder viewHolder) {
        int adapterPos = viewHolder.getAdapterPosition();
        updateHolder((ViewHolder) viewHolder, getItemData(adapterPos), adapterPos, true);
    }

    /**
     * The subclass hook runs on every change. While unlocked, only a focus gain reaches the
     * selection logic. While locked, the holder is only redrawn, as selected only if it is the
     * stored index, so the selection never moves.
     */
    @Override
    public void onItemFocusChange(XViewHolder holder, boolean focus) {
        int adapterPos = holder.getAdapterPosition();
        onHolderFocusChanged((ViewHolder) holder, focus);
        if (!locked) {
            if (focus) {
                onItemClick(holder);
            }
        } else {
            updateHolder((ViewHolder) holder, getItemData(adapterPos), adapterPos, selectedIndex == adapterPos);
        }
    }

    @Override
    public int getItemCount() {
        List<Data> data = getData();
        return data != null ? data.size() : 0;
    }

    /**
     * Returns null for a null list or for any position outside 0..size-1, including -1 from a
     * holder without a position. The element is cast unchecked to the caller's type.
     */
    @Nullable
    protected <T> T getItemData(int position) {
        List<Data> list = getData();
        if (list != null && list.size() > position && position >= 0) {
            return (T) list.get(position);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * RV没有绑定或者Adapter在创建时未启动，可能为空
     *
     * @return 实际绑定的RecyclerView
     */
    protected RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binding goes through updateHolder so the selected position takes the focused branch and its
     * holder can become focusedHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        updateHolder(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(),
                selectedIndex == holder.getAdapterPosition());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for setSelectedIndex's posting and for subclasses; it stays null until the adapter
        // is attached.
        this.recyclerView = recyclerView;
        // Each attach adds a listener that forwards scroll-state changes to onScrollStateChanged2,
        // an empty hook for subclasses.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollStateChanged2(newState);
            }
        });
    }

    protected void onScrollStateChanged2(int newState) {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getLayoutResId(viewType);
        ViewHolder holder = createHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // XViewHolder calls its listener without a null check, so the listener must be set here
        // before the holder can receive any click or focus.
        holder.setListener(this);
        return holder;
    }

    /**
     * 重置操作，ID等
     */
    void reset() {
        // -1 matches no adapter position, so no item is drawn as selected until setSelectedIndex
        // is called.
        this.selectedIndex = -1;
        this.focusedHolder = null;
    }

    /**
     * The index is stored at once. The full rebind is posted so it runs after the current work on
     * the UI thread, and it is skipped when no RecyclerView is attached.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Attach and detach both rerun updateHolder, so a recycled holder is redrawn for its current
     * selection state.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPos = holder.getAdapterPosition();
        updateHolder(holder, getItemData(adapterPos), adapterPos, adapterPos == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int adapterPos = holder.getAdapterPosition();
        updateHolder(holder, getItemData(adapterPos), adapterPos, adapterPos == selectedIndex);
    }

    /**
     * 锁定落焦操作，锁定后焦点变化不再改变选中项
     */
    public void lock() {
        this.locked = true;
    }
}
