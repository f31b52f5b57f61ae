/*
 * Contract for a list that can pick a default focus target, request focus on it, and swap in a
 * layout manager by type code and orientation.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

public interface FocusableLayoutHost {
    /**
     * XRecycleView gives this code, and any unknown one, a plain LinearLayoutManager.
     */
    int LAYOUT_DEFAULT = 0;
    //选中的item主动滚动到中间位置
    int LAYOUT_CENTER = 1;
    //选中的item主动滚动到第一位
    int LAYOUT_START = 2;
    int LAYOUT_FIRST = 3;
    int ORIENTATION_VERTICAL = 1;

    @Nullable
    View getDefaultFocusView();

    boolean requestDefaultFocus();

    void setLayoutManager(int type, int orientation);
}
