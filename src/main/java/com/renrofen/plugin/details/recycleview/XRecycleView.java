/*
 * RecyclerView for key-driven focus that draws the focused item on top, scrolls each newly focused
 * child into place and restores a default focus. dispatchKeyEvent handles up and down itself. When
 * no view lies above, it scrolls one step and retries through findUpFocus. requestChildFocus
 * records the focused child and starts a smooth scroll, whose alignment depends on the manager
 * chosen in setLayoutManager. With an XAdapter, getDefaultFocusView picks the selected item or the
 * last focused child, and detaching resets the adapter.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;
import tv.newtv.cboxtv.v2.lib.recycleview.CenterLayoutManager;

/**
 * 改进的RecyclerView，支持处理焦点和绘制中的焦点控制。
 * 该实现采取了X调度的方式,{@link XAdapter}和{@link XViewHolder}才是这个方法的关键类。
 * 默认情况下你应该继承此两个类作为RecyclerView的Adapter与ViewHolder基类。
 */
public class XRecycleView extends RecyclerView implements FocusRecycleView {
    private static final String TAG = "XRecycleView";
    /**
     * The direct child that last received focus; it is used as the default focus while the
     * XAdapter is locked.
     */
    private View currentFocusChild;

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Without the custom order enabled, getChildDrawingOrder is never consulted and the focused
     * child would not be drawn on top.
     */
    private void initialized(Context context, AttributeSet attrs) {
        // 启用自定义的子View绘制顺序
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 分发按键事件，处理上下键的焦点移动，必要时先滚动再查找焦点。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 没有焦点时，重新获取默认焦点并消费事件
        if (!hasFocus()) {
            // 重新获取默认焦点
            requestDefaultFocus();
            // Every key event, including ACTION_UP, is consumed while this view holds no focus.
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN && layoutManager != null) {
            View focusedChild = getFocusedChild();
            if (focusedChild == null) {
                // 获取不到焦点控件，只能跳过处理
                return super.dispatchKeyEvent(event);
            }
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager
                            && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        // In a horizontal linear layout, up and down are left unhandled and skip
                        // the superclass dispatch.
                        return false;
                    }
                    View upView = FocusFinder.getInstance().findNextFocus(this,
                            focusedChild, View.FOCUS_UP);
                    // While a smooth scroll runs, the key is consumed without moving focus.
                    if (!layoutManager.isSmoothScrolling()) {
                        Logger.d(TAG, "DPAD_UP findView");
                        if (upView != null) {
                            // 现有子View能正常获取焦点
                            focusedChild.removeCallbacks(findUpFocus);
                            // A direct hit above first removes any pending retry, so a stale retry
                            // cannot move focus afterwards.
                            upView.requestFocus();
                        } else {
                            // 滚动，完成后再获取焦点
                            int selectedPos = layoutManager.getPosition(focusedChild);
                            // Position 0 has nothing above it, so the key is simply consumed.
                            // Otherwise the list scrolls back one item, and the search is retried
                            // 30 ms later, when that item may be laid out.
                            if (selectedPos > 0) {
                                // 暂时不能获取
                                smoothScrollToPosition(selectedPos - 1);
                                focusedChild.postDelayed(findUpFocus, 30L);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager
                            && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        return false;
                    }
                    View downView = FocusFinder.getInstance().findNextFocus(this,
                            focusedChild, View.FOCUS_DOWN);
                    // Down has no scroll fallback. If no view lies below, or a scroll is running,
                    // the key is consumed without moving focus.
                    if (downView != null && !layoutManager.isSmoothScrolling()) {
                        downView.requestFocus();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The focused child is looked up again when this runs, so the search starts from the child
     * focused at that time.
     */
    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            FocusFinder finder = FocusFinder.getInstance();
            View upView = finder.findNextFocus(XRecycleView.this,
                    getFocusedChild(), View.FOCUS_UP);
            if (upView != null) {
                upView.requestFocus();
            }
        }
    };

    /**
     * 实现了简单的对绘制时焦点优先级的控制。
     *
     * @param childCount 子View数量
     * @param i          下标
     * @return 实际绘制Child的下标
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            // 无可操作的焦点，则跳过处理
            return super.getChildDrawingOrder(childCount, i);
        }
        // Swaps the focused child with the last one drawn, which puts it on top. Example: with 5
        // children and the focused child at index 1, i 4 returns 1 and i 1 returns 4, and the rest
        // are unchanged. A focused last child needs no swap.
        int focusedIndex = indexOfChild(focusedChild);
        if (focusedIndex < childCount - 1) {
            if (i == childCount - 1) {
                i = focusedIndex;
            } else if (focusedIndex == i) {
                i = childCount - 1;
            }
        }
        return i;
    }

    /**
     * 获取默认焦点View：未锁定时为选中项，锁定时为上一次持有焦点的子View，都不可用时为第一个子View。
     */
    @Nullable
    @Override
    public View getDefaultFocusView() {
        // 从适配器中获取默认选中项的位置,或者是上一次持有的内容位置，如果锁定了的话
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter xAdapter = (XAdapter) getAdapter();
            if (!xAdapter.isLocked()) {
                int index = xAdapter.getSelectedIndex();
                Logger.d(TAG, "getDefaultFocusView index=" + index);
                // The scroll is asynchronous, so the selected holder may not be laid out yet. In
                // that case the first attached child is returned, which is not necessarily adapter
                // position 0.
                smoothScrollToPosition(index);
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    return holder.itemView;
                }
            } else {
                // When locked, the last focused child is reused only while it and its ancestors
                // are visible.
                if (currentFocusChild != null && currentFocusChild.isShown()) {
                    return currentFocusChild;
                }
            }
        }
        // 默认获取第一项
        return getChildAt(0);
    }

    /**
     * 脱离窗口时重置适配器的选中状态
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter xAdapter = (XAdapter) getAdapter();
            // After this, selectedIndex is -1, so when the view is reattached no item is selected
            // until setSelectedIndex runs again.
            xAdapter.reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.d(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Records the direct child, such as an item view, rather than the deeply focused view.
        currentFocusChild = child;
        // Any running scroll stops first, so the new smooth scroll starts from the current offset.
        // A position of -1 means the child is not bound to an adapter item, and then no scroll
        // starts.
        stopScroll();
        int pos = getChildAdapterPosition(child);
        if (pos != -1) {
            smoothScrollToPosition(pos);
        }
    }

    @Override
    public boolean requestDefaultFocus() {
        View defView = getDefaultFocusView();
        if (defView != null) {
            return defView.requestFocus();
        }
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(int layoutManagerType, int orientation) {
        // Every layout uses reverseLayout false. Any type other than the three named ones,
        // including LAYOUT_LINEAR, gets a plain LinearLayoutManager.
        switch (layoutManagerType) {
            case LAYOUT_CENTER:
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false));
                break;
            case LAYOUT_START:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false));
                break;
            case LAYOUT_FIRST:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
                break;
        }
    }
}
