package com.renrofen.plugin.usercenter.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of XRecycleView: each position's layout is its view type; a holder that gains focus
 * becomes the selected one, and the subclass hears of focus changes and of each new selection.
 */
public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder>
        implements HolderCallback<XViewHolder> {
    private int selectedIndex = 0;

    protected abstract List<Data> getData();

    protected abstract int getLayoutId(int position);

    protected abstract void bindData(ViewHolder holder, Data data, int position, boolean isSelect);

    protected abstract ViewHolder createViewHolder(View itemView);

    protected abstract void onFocusChange(ViewHolder holder, boolean hasFocus);

    protected abstract void onItemChange(Data data, int position);

    @Nullable
    public Data getItemData(int position) {
        List<Data> data = getData();
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        List<Data> data = getData();
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.callback = this;
        bindData(holder, getItemData(position), position, position == selectedIndex);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        onHolderRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHolderSelectChanged(XViewHolder holder, boolean isSelected) {
        int position = holder.getAdapterPosition();
        onFocusChange((ViewHolder) holder, isSelected);
        if (isSelected && position != RecyclerView.NO_POSITION && position != selectedIndex) {
            selectedIndex = position;
            onItemChange(getItemData(position), position);
        }
    }

    @Override
    public void onHolderRecycled(XViewHolder holder) {
        holder.callback = null;
    }

    /** XRecycleView gives focus back to the selected item, not to the last focused child. */
    public boolean isKeepLastFocus() {
        return false;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Back to the first item, as when the list leaves the window. */
    public void reset() {
        selectedIndex = 0;
    }
}
