/*
 * Base adapter that keeps one selected position across focus moves, clicks, binding and recycling,
 * leaving the focused and selected looks to subclasses. Each holder made in onCreateViewHolder
 * reports focus and clicks back here; onItemFocusChanged paints the focus visual and, unless
 * deferred focus is on, turns gained focus into onItemSelected. updateFocus alone moves
 * selectedIndex and focusedHolder, tells the subclass, unpaints the previous holder and
 * smooth-scrolls the attached list so its layout manager aligns the item. Binding and window
 * attach/detach replay the state so reused views show the right look.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder> implements ItemFocusListener<XViewHolder> {
    /**
     * Set on attach; updateFocus needs it whenever it runs with focused true.
     */
    private RecyclerView recyclerView;
    private int selectedIndex = 0;
    /**
     * When true, focus events only repaint and never select; selection then moves through clicks.
     */
    private boolean deferFocus = false;
    /**
     * Null until the first selection and after reset, which makes the next focused call count as a
     * new selection.
     */
    private ViewHolder focusedHolder = null;

    protected XAdapter() {
        super();
        // getItemId returns the position, so ids follow slots in the list, not the data in them.
        setHasStableIds(true);
    }

    protected abstract List<Data> getData();

    protected abstract ViewHolder createViewHolder(View itemView);

    protected abstract int getLayoutRes(int viewType);

    protected abstract void setFocusVisual(ViewHolder holder, boolean focused);

    protected abstract void onSelectionChanged(Data data, int position);

    protected abstract void applyFocusState(ViewHolder holder, Data data, int position, boolean focused);

    /**
     * Example: selectedIndex 2 and item 5 gains focus: onSelectionChanged(item5, 5) runs, the
     * holder at 2 (if laid out) is painted off, focusedHolder and selectedIndex move to 5, the
     * list scrolls to 5, then item 5 is painted on. An already selected item gaining focus is only
     * repainted, with no scroll.
     */
    private void updateFocus(ViewHolder holder, Data data, int position, boolean focused) {
        // A false value skips straight to repainting this holder, leaving selection and
        // recyclerView untouched.
        if(focused){
            if(focusedHolder == null || holder.getAdapterPosition() != selectedIndex){
                onSelectionChanged(data, position);
                XViewHolder lastHolder = (XViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if(lastHolder != null){
                    applyFocusState((ViewHolder) lastHolder, getItemData(selectedIndex), selectedIndex, false);
                }
            }
            if(focusedHolder != null && selectedIndex == holder.getAdapterPosition()) {
                applyFocusState(holder, data, position, true);
                return;
            }else{
                focusedHolder = holder;
                selectedIndex = holder.getAdapterPosition();
            }
            recyclerView.smoothScrollToPosition(position);
        }
        applyFocusState(holder, data, position, focused);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Works only for positions with a laid-out holder; real view focus is requested only while the
     * list already has focus.
     */
    private void setItemFocus(int position, boolean focused){
        if(recyclerView == null) return;
        XViewHolder selectedHolder = (XViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if(selectedHolder != null) {
            onItemFocusChanged(selectedHolder, focused);
            if (recyclerView.hasFocus() && focused)
                selectedHolder.itemView.requestFocus();
        }
    }

    @Override
    public void onItemFocusChanged(XViewHolder holder, boolean focused) {
        int pos = holder.getAdapterPosition();
        setFocusVisual((ViewHolder) holder, focused);
        if(!deferFocus) {
            if (focused)
                onItemSelected(holder);
        }else{
            // In deferred mode gain and loss both repaint with false, so selection stays where it
            // was.
            updateFocus((ViewHolder) holder, getItemData(pos), pos,false);
        }
    }

    /**
     * Re-choosing the current holder repaints it and stops; otherwise the old holder is painted
     * off before the new one takes the full selection path.
     */
    @Override
    public void onItemSelected(XViewHolder holder) {
        if(focusedHolder != null){
            int oldPos = focusedHolder.getAdapterPosition();
            boolean focused = oldPos == holder.getAdapterPosition();
            updateFocus(focusedHolder, getItemData(oldPos), oldPos, focused);
            if(focused) return;
        }
        int pos = holder.getAdapterPosition();
        Data data = getItemData(pos);
        updateFocus((ViewHolder) holder, data, pos,true);
    }

    @Override
    public int getItemCount() {
        List<Data> data = getData();
        return data != null ? data.size() : 0;
    }

    /**
     * Null for a missing list or an out-of-range index such as -1; T is an unchecked cast, so the
     * caller's type must match the elements.
     */
    @Nullable
    protected <T> T getItemData(int index) {
        List<Data> data = getData();
        if(data != null && data.size() > index && index >= 0){
            return (T)data.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected RecyclerView getRecyclerView(){
        return recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        // With no focusedHolder yet, binding the selected position also makes it the current
        // selection and scrolls to it.
        updateFocus(holder, getItemData(pos),pos, selectedIndex == holder.getAdapterPosition());
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    protected void onScrollStateChange(int newState){

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int res = getLayoutRes(viewType);
        ViewHolder holder = createViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(res, parent,false));
        // Holders get the adapter as callback here, before they can report focus or clicks.
        holder.setCallback(this);
        return holder;
    }

    /**
     * Called by XRecycleView when it leaves the window.
     */
    void reset() {
        selectedIndex = 0;
        focusedHolder = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getAdapterPosition();
        // Same rule as binding, so a view shown again without a rebind still carries the current
        // selection look.
        updateFocus(holder, getItemData(pos), pos, pos == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int pos = holder.getAdapterPosition();
        updateFocus(holder, getItemData(pos), pos, pos == selectedIndex);
    }

    public void enableDeferFocus(){
        deferFocus = true;
    }

    /**
     * Example: 5 items and selectedIndex 4 wrap to 0; selectedIndex itself moves only when the
     * focus callback selects the new item.
     */
    public void moveSelectionNext() {
        int newIndex = selectedIndex + 1;
        if(newIndex >= getItemCount()) newIndex = 0;
        setItemFocus(selectedIndex, false);
        setItemFocus(newIndex, true);
    }
}
