/*
 * Horizontal TV menu strip whose contents and item binding come from a MenuAdapter (menuBuilder),
 * wrapped by the nested MenuGridAdapter. setMenuBuilder installs the adapter, fires the first item
 * click and reselects the stored position. D-pad handling keeps focus inside the strip at both
 * ends, and DPAD_DOWN always sends focus to the builder's next view. Children that are, or contain
 * a view tagged "observer" that is, a java.util.Observer join a MenuObservable. That observable
 * hears about attach, detach and focus changes. selectedIndex records the last selection so it can
 * be restored through idle handlers after the window regains focus.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Nav;
import com.renrofen.libs.Libs;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.core.log.Logger;
import com.renrofen.page.PageJumper;
import com.renrofen.util.ShakeUtil;

import java.util.List;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.cms.mainPage.BlockView;

public class MenuBar<Data, Holder extends GridViewHolder>
        extends LeanHorizontalGridView implements ViewTreeObserver.OnGlobalFocusChangeListener
                , GridActionHandle<Holder, Data> {

    /**
     * -1 means nothing has been selected yet; onWindowFocusChanged only restores a selection when
     * this is above -1.
     */
    private int selectedIndex = -1;
    private MenuAdapter<Data, Holder> menuBuilder;
    /**
     * Set through setFirst. When true, binding requests focus, and a focus change reports 1 rather
     * than 2 to PageJumper. When false, UP and BACK also jump.
     */
    private boolean focusOnBind = true;
    /**
     * Stores the runnable passed to selectPosition while the window lacks focus. restoreSelection
     * runs it once and then clears it.
     */
    private Runnable pendingSelectionAction = null;

    private MenuObservable observers;

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setUp(Context context, AttributeSet attrs) {

        setClipChildren(false);
        setClipToPadding(false);

        observers = new MenuObservable();

        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                if (menuBuilder != null) {
                    outRect.right = menuBuilder.getSelectedPosition();
                } else {
                    outRect.right = 0;
                }
            }
        });
    }

    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context, attrs);
        setAddStatesFromChildren(true);
    }

    /**
     * The grid adapter is created only on the first call, and only then does the builder get an
     * initial onItemClick for the selected position. Later calls refresh the data and reselect the
     * position.
     */
    private void applyMenuBuilder() {
        if (menuBuilder == null) {
            return;
        }

        int selectedPos = menuBuilder.getSelectedPosition();
        if (getGridAdapter() == null) {
            MenuGridAdapter<Data, Holder> gridAdapter = new MenuGridAdapter<>(menuBuilder);
            gridAdapter.setGridActionHandle(this);
            gridAdapter.setSelectedPosition(selectedPos);
            setGridAdapter(gridAdapter);
            menuBuilder.onItemClick(gridAdapter.getDataByPosition(selectedPos), selectedPos);
        }
        notifyDataSetChanged();
        setSelectedPosition(selectedPos);
        if (focusOnBind) {
            requestFocus();
        }
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        selectedIndex = position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to ShakeUtil before the checks below.
        ShakeUtil.getInstance().handleFocusKeyWithScroll(this, this, event, false, false, true, true);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DPAD_DOWN is always consumed. If the builder supplies a target, a BlockView gets
            // requestDefaultFocus and any other view gets plain requestFocus; otherwise only an
            // error is logged.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (menuBuilder != null) {
                    View view = menuBuilder.getNextFocusView();
                    if (view != null) {
                        if (view instanceof BlockView) {
                            ((BlockView) view).requestDefaultFocus();
                        } else {
                            view.requestFocus();
                        }
                    } else {
                        Logger.error("MenuBar", "找不到下方移动的焦点 focusView=null");
                    }
                    return true;
                }
                Logger.error("MenuBar", "找不到下方移动的焦点 mMenuBuilder = null");
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // At index 0 LEFT is consumed, and at the last index RIGHT is, so focus cannot
                // leave the strip at its ends.
                if (getGridAdapter() != null && getSelectedIndex() == 0) {
                    return true;//第一位
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (getGridAdapter() != null && getSelectedIndex() == getGridAdapter().getItemCount() - 1) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!focusOnBind) {
                    PageJumper.jump(1, MainPageHelper.getContext());
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects immediately, then repeats the selection and runs the runnable when the queue is
     * idle. The idle handler returns false, so it runs once. Without window focus, the runnable
     * waits in pendingSelectionAction until onWindowFocusChanged restores the selection.
     */
    public void selectPosition(int position, @Nullable Runnable runnable) {
        selectedIndex = position;
        super.setSelectedPosition(position);
        if (hasWindowFocus()) {
            Looper.myQueue().addIdleHandler(() -> selectAndRun(position, runnable));
        } else {
            pendingSelectionAction = runnable;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observers.onAttached();
        // The global focus listener is added on each attach and removed on detach, so one
        // registration stays active per attachment.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // A child counts as an observer either by implementing Observer itself or through a
        // descendant tagged "observer". onChildDetachedFromWindow removes it by the same rule.
        if (child instanceof Observer) {
            observers.addObserver((Observer) child);
        } else {
            child = child.findViewWithTag("observer");
            if (child instanceof Observer) {
                observers.addObserver((Observer) child);
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child instanceof Observer) {
            observers.deleteObserver((Observer) child);
        } else {
            child = child.findViewWithTag("observer");
            if (child instanceof Observer) {
                observers.deleteObserver((Observer) child);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // setAdapter(null) releases the adapter and its holders once the strip leaves the window.
        clearOnScrollListeners();
        super.onDetachedFromWindow();
        observers.onDetached();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        setAdapter(null);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Called for focus changes anywhere in the window. hasFocus is true when this strip or one
        // of its items holds focus.
        if (hasFocus()) {
            observers.setFocused(true);
            PageJumper.prepare(MainPageHelper.getContext());
            PageJumper.jump(focusOnBind ? 1 : 2, MainPageHelper.getContext());

        } else {
            observers.setFocused(false);
        }
    }

    @Override
    public void onItemClick(@NotNull Holder viewHolder, @org.jetbrains.annotations.Nullable Data data) {
        // The holder's position is stored before the builder is told, so getSelectedIndex already
        // reflects the click.
        selectedIndex = viewHolder.position;
        menuBuilder.onItemClick(data, viewHolder.position);
    }

    @Override
    public void onItemFocusChange(@NotNull Holder viewHolder, boolean hasFocus, @org.jetbrains.annotations.Nullable Data data) {
        menuBuilder.bindViewHolder(viewHolder, hasFocus);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After each layout the strip scrolls to the recorded selection, which keeps it visible
        // when items change size.
        smoothScrollToPosition(getSelectedIndex());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    public void setFirst(boolean focusOnBind) {
        this.focusOnBind = focusOnBind;
    }

    /**
     * builder must not be null, since its first visible position is read before applyMenuBuilder.
     */
    public void setMenuBuilder(MenuAdapter<Data, Holder> builder) {
        this.menuBuilder = builder;
        observers.setFirstVisiblePosition(builder.getFirstVisiblePosition());
        applyMenuBuilder();
    }

    private boolean selectAndRun(int position, Runnable runnable) {
        setSelectedPosition(position);
        if (runnable != null) {
            runnable.run();
        }
        return false;
    }

    private boolean restoreSelection() {
        setSelectedPosition(selectedIndex);
        if (pendingSelectionAction != null) {
            pendingSelectionAction.run();
            pendingSelectionAction = null;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Once the window regains focus, the selection is restored and any pending action runs on
        // the next idle pass.
        if (hasWindowFocus && selectedIndex > -1) {
            Looper.myQueue().addIdleHandler(() -> restoreSelection());
        }
    }

    /**
     * Grid adapter that takes its data, item identity and content comparisons, views and binding
     * from the MenuAdapter. It performs no binding logic of its own beyond the selected flag.
     */
    public static class MenuGridAdapter<Data, Holder extends GridViewHolder> extends GridAdapter<Holder, Data> {

        private MenuAdapter<Data, Holder> menuBuilder;

        MenuGridAdapter(MenuAdapter<Data, Holder> builder) {
            super(true);
            this.menuBuilder = builder;
        }

        public int getViewTypeForPosition(int position) {
            Data d = getDataByPosition(position);
            if (d instanceof Nav) {
                Nav nav = ((Nav) d);
                // A Nav with a focus icon gets type 2; every other item gets type 1.
                return !TextUtils.isEmpty(nav.getFocusIcon()) ? 2 : !TextUtils.isEmpty(nav.getTitle()) ? 1 : 1;
            } else {
                return 1;
            }
        }

        @org.jetbrains.annotations.Nullable
        @Override
        public List<Data> getData() {
            return menuBuilder.getData();
        }

        @Override
        public int getFocusId() {
            return menuBuilder.getFocusId();
        }

        @Override
        public int getItemCount() {
            // Reports zero items until a builder with non-null data exists.
            if (menuBuilder == null || menuBuilder.getData() == null) {
                return 0;
            }
            return menuBuilder.getData().size();
        }

        @Override
        public boolean isContentsTheSame(Data oldData, Data newData) {
            return menuBuilder.areContentsTheSame(oldData, newData);
        }

        @Override
        public boolean isItemsTheSame(Data oldData, Data newData) {
            return menuBuilder.areItemsTheSame(oldData, newData);
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            // Positions outside the current data are ignored, so a stale bind after the data
            // shrinks does nothing.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            boolean selected = isSelectedHolder(holder);
            Data item = getDataByPosition(position);
            Logger.debug("MenuBar", "pos=" + position + " sel=" + selected);
            // The item view's selected state is set before the builder binds the item, so the
            // builder sees it already applied.
            holder.itemView.setSelected(selected);
            menuBuilder.bindItem(item, holder, position, selected);
        }

        @NotNull
        @Override
        public Holder onCreateViewHolder(@org.jetbrains.annotations.Nullable ViewGroup parent) {
            // The layout resource for every holder comes from getItemType(0). The context falls
            // back to the Libs context when no parent is given.
            int resId = menuBuilder.getItemType(0);
            View view = LayoutInflater.from(parent != null ? parent.getContext() : Libs.get().getContext()).inflate(resId, parent, false);
            return menuBuilder.createViewHolder(view);
        }

        @Override
        public void onUnBindViewHolder(@org.jetbrains.annotations.Nullable Holder holder) {
            super.onUnBindViewHolder(holder);
            menuBuilder.recycleViewHolder(holder);
        }

        @Override
        public boolean useFocusInsteadOfClick() {
            return true;
        }
    }
}
