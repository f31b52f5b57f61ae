/*
 * Base class for the text-only side lists. Subclasses supply each row's title and react to focus
 * and clicks, while this class builds 72-pixel single-line rows, colours the marked row and tints
 * the focused one. Refreshes go through refreshList, which defers the full redraw while
 * setScrolling(true) is in effect and replays it from onScrollIdle, so the scroll listener must
 * report both states.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A one-line list of a special page's side panels. It keeps the focused row, the chosen row and
 * whether the list holds the focus; while the list scrolls, refreshes wait for it to stop.
 */
public abstract class FocusBaseAdapter<T> extends RecyclerView.Adapter<FocusBaseAdapter.Holder> {
    protected List<T> data;
    private int focusPosition;
    /**
     * With the default isMarked, -1 marks no row.
     */
    private int selectedPosition = -1;
    /**
     * Read when a row gains or loses focus; with false, the focused row keeps a transparent
     * background.
     */
    private boolean focusVisible = true;
    private boolean listFocused;
    private boolean scrolling;
    /**
     * Set when a refresh is asked for during a scroll; setData clears it because its own redraw
     * makes the waiting one unneeded.
     */
    private boolean refreshPending;

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    protected FocusBaseAdapter(List<T> data) {
        this.data = data;
    }

    /** The text of one row. */
    protected abstract String getTitle(T item, int position);

    /** A row was focused. */
    protected void onItemFocused(T item, int position) {
    }

    /** A row was clicked. */
    protected abstract void onItemClicked(T item, int position);

    /** The row shown as chosen (playing); by default the selected one. */
    protected boolean isMarked(int position) {
        return position == selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setFocusable(true);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setTextSize(22);
        view.setPadding(20, 0, 20, 0);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final T item = data.get(position);
        holder.text.setText(getTitle(item, position));
        // Marking is only evaluated at bind time, so a change to the selected position shows after
        // the next refresh.
        holder.text.setTextColor(isMarked(position) ? Color.parseColor("#FF8B59") : Color.parseColor("#E5E5E5"));
        holder.text.setOnFocusChangeListener((v, hasFocus) -> {
            v.setBackgroundColor(hasFocus && focusVisible ? Color.parseColor("#33E5E5E5") : Color.TRANSPARENT);
            if (hasFocus) {
                // The holder's current adapter position is read instead of the bound one, which
                // could be stale once rows shift without a rebind.
                focusPosition = holder.getAdapterPosition();
                onItemFocused(item, focusPosition);
            }
        });
        holder.text.setOnClickListener(v -> onItemClicked(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<T> data) {
        this.data = data;
        refreshPending = false;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int position) {
        focusPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This does not redraw; call refreshList to move the mark.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setFocusVisible(boolean visible) {
        focusVisible = visible;
    }

    public boolean isListFocused() {
        return listFocused;
    }

    public void setListFocused(boolean focused) {
        listFocused = focused;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void onScrollIdle() {
        scrolling = false;
        if (refreshPending) {
            refreshList();
        }
    }

    /** Redraws the rows, or after the scroll stops if the list is scrolling. */
    public void refreshList() {
        // Example: a refresh during a scroll sets refreshPending and skips the redraw.
        // onScrollIdle then clears scrolling and calls this again, which now redraws and clears
        // the flag.
        refreshPending = scrolling;
        if (!scrolling) {
            notifyDataSetChanged();
        }
    }
}
