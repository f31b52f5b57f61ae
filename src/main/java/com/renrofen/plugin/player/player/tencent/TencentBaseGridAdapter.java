/*
 * Shared base for the player's grid adapters: it registers itself as its own GridActionHandle, so
 * click and focus callbacks land on the empty hooks that subclasses override. It holds the data
 * list, listeners, corner flag and live state for subclasses. Selection itself is kept by
 * GridAdapter and read or set through its selected position.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.OnItemClickListener;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.views.LiveState;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基类
 */
public abstract class TencentBaseGridAdapter<T extends GridViewHolder, E> extends GridAdapter<T, E>
        implements GridActionHandle<T, E> {

    protected Object content;
    protected boolean hideCorner = false;
    protected List<E> data;
    protected int currentIndex;
    protected OnItemClickListener clickListener;
    protected FocusChangeListener focusListener;
    protected LiveState liveState = LiveState.NO_START;

    public TencentBaseGridAdapter() {
        super(true);
        // Because this object is the action handle, subclasses only need to override onItemClick,
        // onItemFocusChange and useFocusInsteadOfClick.
        setGridActionHandle(this);
    }

    public int getCurrentSelect() {
        return getSelectedPosition();
    }

    void setCurrentSelect(int position) {
        Logger.e("TencentBottomMenuPopupW", "setCurrentSelect: " + position);
        setSelectedPosition(position);
    }

    public void setLiveState(LiveState liveState) {
        // Only a real change triggers a rebind; moving to any state other than LIVING clears the
        // selection with -1 first, so after the refresh no cell is drawn as selected.
        if (this.liveState != liveState) {
            this.liveState = liveState;
            if (this.liveState != LiveState.LIVING) {
                setMSelectedPosition(-1);
            }
            notifyDataSetChanged();
        }
    }

    void setFocusListener(FocusChangeListener listener) {
        focusListener = listener;
    }

    @Nullable
    @Override
    public List<E> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();

    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setHideCorner(boolean hideCorner) {
        this.hideCorner = hideCorner;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    void setData(List<E> data) {
        // Compared by reference: passing the same list again after changing its contents does not
        // refresh the grid.
        if ((this.data != data)) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(@NotNull T holder, @Nullable E item) {
        // for sub class
    }

    @Override
    public void onItemFocusChange(@NotNull T holder, boolean isFocus, @Nullable E item) {
        // for sub class
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        // for sub class
        return false;
    }
}
