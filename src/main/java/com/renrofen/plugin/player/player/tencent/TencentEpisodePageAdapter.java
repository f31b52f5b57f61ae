/*
 * Builds page tabs over an episode list and shows them in a grid. buildEpisodes splits a total
 * count into pages of pageSize, labelling each page with episode names when pageSize is 10 or with
 * 1-based numbers otherwise. A click marks the tab selected and passes its index to the
 * OnEpisodeSelectListener. Each cell is styled by focus first, then selection, and that style is
 * reapplied on bind and on every focus change.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 腾讯分集列表适配器
 */
public class TencentEpisodePageAdapter extends GridAdapter<TencentEpisodePageAdapter.EpisodeViewHolder, TencentEpisodePageAdapter.EpisodeItem>
        implements GridActionHandle<TencentEpisodePageAdapter.EpisodeViewHolder, TencentEpisodePageAdapter.EpisodeItem> {
    private List<EpisodeItem> items;
    private OnEpisodeSelectListener selectListener;
    private static final String LOG_TAG = "TencentEpisodePageAdapt";

    public TencentEpisodePageAdapter() {
        super(true);
        setGridActionHandle(this);
    }

    /**
     * Returns null past the end or when no items are set; negative positions are not checked.
     */
    private EpisodeItem getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * index is a 0-based start and end is exclusive. The first element's type picks the source of
     * the names: a one-item page returns that episode's name alone, and a longer page joins the
     * first and last names with "-". For other types, or if a lookup throws (for example on an
     * empty list), the numbers are kept, so the first page of ten reads "0-10"; a name already
     * replaced before the throw stays in the label.
     */
    private <T> String buildRangeLabel(List<T> list, int index, int end) {
        String firstLabel = index + "";
        String lastLabel = end + "";
        try {
            if (list.get(0) instanceof TencentSubContent) {
                if (end - index == 1) {
                    return ((TencentSubContent) list.get(end - 1)).episode;
                } else {
                    firstLabel = ((TencentSubContent) list.get(index)).episode;
                    lastLabel = ((TencentSubContent) list.get(end - 1)).episode;
                }
            } else if (list.get(0) instanceof MaiduiduiSubContent) {
                if (end - index == 1) {
                    return ((MaiduiduiSubContent) list.get(end - 1)).episode;
                } else {
                    firstLabel = ((MaiduiduiSubContent) list.get(index)).episode;
                    lastLabel = ((MaiduiduiSubContent) list.get(end - 1)).episode;
                }
            }
        } catch (Exception e) {

        }

        return String.format("%s-%s", firstLabel, lastLabel);
    }

    public <T> void buildEpisodes(List<T> list, int total, int pageSize) {
        // Each call replaces the whole tab list, then refreshes the grid once at the end.
        items = new ArrayList<>();

        // Ten-per-page uses 0-based exclusive ranges clipped to total: total 23 gives [0,10),
        // [10,20) and [20,23), so three tabs labelled by episode names.
        if (pageSize == 10) {
            int index = 0;
            while (index < total) {
                int end = index + pageSize;
                int num = end > total ? total : end;
                String _label = buildRangeLabel(list, index, num);

                items.add(new EpisodeItem(_label));
                index = index + pageSize;
            }
        } else {
            // Other sizes use 1-based inclusive ranges: total 23 with pageSize 20 gives "1-20" and
            // "21-23", and total 21 gives "1-20" and "21", because a single-episode page has no
            // dash.
            int index = 1;
            while (index <= total) {
                int end = index + pageSize - 1;
                if (end > total) end = total;

                String _label = index + "";
                if (index != end) {
                    _label = index + "-" + end;
                }

                items.add(new EpisodeItem(_label));
                index = index + pageSize;
            }
        }
        notifyDataSetChanged();
    }

    public int getSafeSelectedPosition() {
        // Clamps a negative selected position to the first tab.
        return Math.max(getSelectedPosition(), 0);
    }

    @Nullable
    @Override
    public List<EpisodeItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        EpisodeItem item = getItem(position);
        if (item != null) {
            holder.titleView.setText(item.label);
            updateItemStyle(holder, position);
        }
    }

    @NotNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);

        return new EpisodeViewHolder(itemView);
    }

    @Override
    public void onItemClick(@NotNull EpisodeViewHolder holder, @Nullable TencentEpisodePageAdapter.EpisodeItem item) {
        // Selects the tab and reports its index to the listener with a null view.
        setSelectedPosition(holder.position);
        if (selectListener != null) {
            selectListener.onEpisodeSelected(holder.position, null);
        }
    }

    @Override
    public void onItemFocusChange(@NotNull EpisodeViewHolder holder, boolean isFocus, @Nullable TencentEpisodePageAdapter.EpisodeItem item) {
        //焦点
        if (isFocus) {
            FocusManager.getInstance().focusIn(holder.itemView, false);

            holder.titleView.setSelected(true);
        } else {
            FocusManager.getInstance().focusOut(holder.itemView, false);

            holder.titleView.setSelected(false);
        }
        // Restyling runs after the selected flag is updated, so the title's selected state and the
        // colours agree.
        updateItemStyle(holder, holder.position);
    }

    private void updateItemStyle(EpisodeViewHolder itemHolder, int position) {
        // Focus wins over selection: a focused cell is dark-on-light; otherwise a selected cell
        // gets brighter text than an unselected one, and both use the faint background.
        if (itemHolder.itemView.hasFocus()) {
            itemHolder.titleView.setTextColor(itemHolder.titleView.getResources().getColor(R.color.color_1A1A1A));
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
        } else if (isSelectedHolder(itemHolder)) {
            itemHolder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5_e5e5e5));
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
        } else {
            itemHolder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_66_e5e5e5));
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
        }
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        // Returns true where the base adapter returns false.
        return true;
    }

    static class EpisodeViewHolder extends GridViewHolder {
        private final TextView titleView;

        EpisodeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(com.renrofen.R.id.title);
        }
    }

    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(int position, View view);

    }

    public void setSelectListener(OnEpisodeSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Replaces the list without notifying the grid; the caller must refresh. Returns this for
     * chaining.
     */
    public TencentEpisodePageAdapter setItems(List<EpisodeItem> items) {
        this.items = items;
        return this;
    }

    public void selectPosition(int position) {
        // Selecting the already selected tab does nothing.
        if (position == getSelectedPosition()) return;

        setSelectedPosition(position);

    }

    public static class EpisodeItem {
        String label;

        public EpisodeItem(String label) {
            this.label = label;
        }

    }
}
