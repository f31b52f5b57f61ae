/*
 * Declares the contract a menu data source implements: item count and type, view-holder creation,
 * binding and recycling, click handling, focus and selection positions, and old/new item equality
 * checks.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface MenuAdapter<Data, Holder>{
    int getItemCount();

    int getFocusId();

    void bindViewHolder(Holder viewHolder, boolean focused);

    Holder createViewHolder(View itemView);

    void onItemClick(Data data, int position);

    int getSelectedPosition();

    int getFirstVisiblePosition();

    boolean areItemsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    boolean areContentsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    void recycleViewHolder(Holder holder);

    void bindItem(Data item, Holder holder, int index, boolean isSelected);

    View getNextFocusView();

    int getItemType(int index);

    /**
     * May return null, so callers must cope with no list.
     */
    @Nullable
    List<Data> getData();

}
