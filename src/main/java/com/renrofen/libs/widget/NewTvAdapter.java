package com.renrofen.libs.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter for the remote: each item has a focus view that shows the focus drawable, reports
 * focus and clicks to an {@link AdapterListen}, and may carry the selected mark.
 */
public abstract class NewTvAdapter<D, VH extends NewTvViewHolder> extends RecyclerView.Adapter<VH> {
    protected final RecyclerView mRecyclerView;
    private final AdapterListen<D> listen;
    /** Focus leaving the last item wraps round to the first, and back. */
    private final boolean loop;
    private boolean autoUpdateSelect = true;
    private int focusPosition = -1;
    private int selectedIndex = -1;

    public NewTvAdapter(RecyclerView recyclerView, AdapterListen<D> listen, boolean loop) {
        this.mRecyclerView = recyclerView;
        this.listen = listen;
        this.loop = loop;
    }

    public abstract List<D> getData();

    protected abstract int getFocusDrawableID();

    /** Id of the view in each item that takes focus; 0 makes the whole item take it. */
    protected abstract int getItemFocusID();

    protected abstract VH createViewHolder(int viewType, ViewGroup parent);

    protected abstract void onBind(D data, VH holder, boolean selected);

    /** Background of the selected item while it has no focus; 0 for none. */
    protected int getSelectedDrawableID() {
        return 0;
    }

    public void setAutoUpdateSelect(boolean auto) {
        autoUpdateSelect = auto;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        if (old >= 0) notifyItemChanged(old);
        if (index >= 0) notifyItemChanged(index);
    }

    public D getItemData(int position) {
        List<D> data = getData();
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        List<D> data = getData();
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    /** Set on each bind, so a holder made by a subclass's own onCreateViewHolder has them too. */
    private void bindListeners(final VH holder, final View target) {
        target.setFocusable(true);
        target.setOnFocusChangeListener((v, hasFocus) -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            updateBackground(target, position, hasFocus);
            if (hasFocus) {
                focusPosition = position;
                if (autoUpdateSelect && position != selectedIndex) setSelectedIndex(position);
            }
            if (listen != null) {
                listen.onFocusChange(holder.itemView, position, hasFocus, v.isInTouchMode(), getItemData(position), getData());
            }
        });
        target.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (position != selectedIndex) setSelectedIndex(position);
            if (listen != null) listen.onItemClick(getItemData(position), position);
        });
    }

    private void updateBackground(View target, int position, boolean hasFocus) {
        if (hasFocus && getFocusDrawableID() != 0) {
            target.setBackgroundResource(getFocusDrawableID());
        } else if (position == selectedIndex && getSelectedDrawableID() != 0) {
            target.setBackgroundResource(getSelectedDrawableID());
        } else {
            target.setBackground(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        View focus = getItemFocusID() != 0 ? holder.itemView.findViewById(getItemFocusID()) : null;
        View target = focus != null ? focus : holder.itemView;
        bindListeners(holder, target);
        updateBackground(target, position, target.hasFocus());
        onBind(getItemData(position), holder, position == selectedIndex);
    }
}
