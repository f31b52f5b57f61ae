/*
 * Builds a home-page block with a vertical program list next to a poster, plus a login state view.
 * setData keeps the page, gives its first program to the login state view and up to fifteen of the
 * following programs to the list, and the poster then follows each newly bound list row. A
 * window-wide focus listener starts the poster's automatic change only while the list is visible
 * and unfocused. Each change asks the list to select the next row, wrapping to the top. Key
 * handling keeps left and right presses inside the block and sends down presses to the poster.
 * setAppLifeCycle must run before the lifecycle's destroy event, because that handler removes the
 * observer and clears the page, adapter and builder.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.PageBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.view.util.IntersectantUtils;
import tv.newtv.plugin.mainpage.R;

public class EightySevenBlock extends FrameLayout implements PageBlock, BlockView, OpenCellListener, LifecycleObserver {

    private Lifecycle mLifeCycle;
    /**
     * Current page data; onDestroy sets it to null, after which processOpenCell falls back to an
     * empty block title.
     */
    private Page mPage;
    private PageConfig mMenuConfig;
    private IBlockBuilder mBlockBuilder;
    private View mRightContainer;
    private MRecycleView mRecycleView;
    private PosterView mPosterView;
    private ProgramAdapter mAdapter;
    private LoginStateView mLoginStateView;
    /**
     * Holder whose item was last pushed to the poster, so a repeated bind of the same holder does
     * not reload the poster.
     */
    private ProgramViewHolder selectedHolder;
    private View posterContainer;

    public EightySevenBlock(@NonNull Context context) {
        this(context, null);
    }

    public EightySevenBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EightySevenBlock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {


        LayoutInflater.from(context).inflate(R.layout.layout_87_view, this, true);

        mRightContainer = findViewById(R.id.right_container);

        mRecycleView = findViewById(R.id.list_container);
        mRecycleView.setAlignMode(1);
        mAdapter = new ProgramAdapter(new MRecycleView.ItemCallback<Program, ProgramViewHolder>() {
            @Override
            public void onItemClicked(Program item, ProgramViewHolder root) {
                // Clicking a list row performs the poster's click, so rows and poster share one
                // open action.
                mPosterView.performClick();
            }

            @Override
            public void onItemFocusChanged(Program item, ProgramViewHolder view, boolean hasFocus) {

            }

            @Override
            public void onItemBound(Program item, ProgramViewHolder holder) {

                // Clip and visibility are adjusted only for lists longer than four rows; the first
                // and last rows are special cases. For example, with 15 rows, binding row 14
                // passes start 10 and count 4, while any middle row restores clipping and shows
                // hidden views.
                if (mAdapter != null && mAdapter.getItemCount() > 4) {
                    if (holder.getAdapterPosition() == 0) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setPositionVisibility(mRecycleView, 4, 4);
                    } else if (holder.getAdapterPosition() == mAdapter.getItemCount() - 1) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setPositionVisibility(mRecycleView, mAdapter.getItemCount() - 5, 4);
                    } else {
                        mRecycleView.setClipToPadding(true);
                        mAdapter.showHiddenViews(mRecycleView);
                    }
                }

                // The poster receives the bound item and its adapter position, plus whether the
                // list currently lacks focus.
                if (mPosterView != null && !(selectedHolder == holder)) {
                    selectedHolder = holder;
                    mPosterView.setData(mPage, item, holder.getAdapterPosition(), mBlockBuilder, !mRecycleView.hasFocus());
                }
            }
        }, 1);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecycleView.setAdapter(mAdapter);
        if (mPage != null) {
            mAdapter.update(mPage.getPrograms());
        }

        mLoginStateView = findViewById(R.id.login_state);
        mLoginStateView.setCellListener(this);

        // The poster and its container are found by tag, not by id.
        mPosterView = findViewWithTag("block_poster");
        if (mMenuConfig != null) {
            mPosterView.setMenuStyle(mMenuConfig.getMenuStyle(), mMenuConfig.getFocusLocation());
        }
        mPosterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on both the poster and its container go to the poster's own onClick
                // handler.
                mPosterView.onClick(v);
            }
        });

        posterContainer = findViewWithTag("block_poster_container");

        posterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosterView.onClick(v);
            }
        });

        // The container takes focus for the poster, so focus changes are forwarded to the poster.
        posterContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPosterView.onFocusChange(hasFocus);
            }
        });

        mPosterView.setCompleteListener(new PosterView.OnChangeNextListener() {
            @Override
            public void onChangeNext(int currentIndex) {
                // Moves to the next row and wraps to the top: with 15 rows, index 14 becomes 15,
                // which exceeds 14, so selection returns to 0.
                currentIndex++;
                if (currentIndex > mAdapter.getItemCount() - 1) {
                    currentIndex = 0;
                }
                mRecycleView.setSelectedIndex(currentIndex);
            }
        });

        mPosterView.setScreenListener(new ScreenListener() {
            @Override
            public void exitFullScreen(boolean isTouchOnPause) {
                // The list is made focusable only for the request, so it can take focus back and
                // pass it on to its default child, and is then made unfocusable again.
                if (mRecycleView.hasFocus()) {
                    mRecycleView.setFocusable(true);
                    mRecycleView.requestFocus();
                    mRecycleView.requestDefaultFocus();
                    mRecycleView.setFocusable(false);
                }
            }

            @Override
            public void enterFullScreen() {
            }
        });
    }

    @Nullable
    private <T> List<T> subList(List<T> from, int startPosition, int subSize) {
        if (from == null || from.size() < startPosition) {
            return null;
        }

        int size = from.size() - startPosition;
        size = size > subSize ? subSize : size;
        size += startPosition;

        return from.subList(startPosition, from.size() < size ? from.size() - startPosition : size);
    }

    /**
     * Releases the login state view and the poster; unlike onDestroy it keeps the page, adapter
     * and builder.
     */
    @Override
    public void destroy() {
        // The listener is unregistered from the view tree before the field is cleared.
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        if (mLoginStateView != null) {
            mLoginStateView.destroy();
            mLoginStateView = null;
        }
        if (mPosterView != null) {
            mPosterView.destroy();
            mPosterView = null;
        }
    }

    @Override
    public View getFirstFocusView() {
        // The poster container is the block's entry point for focus.
        return posterContainer;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Returning true consumes the key, so focus does not leave this block; only key-down
        // events are examined.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                //屏蔽点右键的焦点消息
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the poster moves focus into the list's default row and is
                    // consumed; right inside the list is also consumed; otherwise the event passes
                    // through.
                    if (posterContainer != null && posterContainer.hasFocus()) {
                        if (mRecycleView != null) {
                            mRecycleView.requestDefaultFocus();
//                          当前block没有焦点转移到下一个block
                            return true;
                        }
                    } else if (mRecycleView != null && mRecycleView.hasFocus()) {
//                          当前block没有焦点转移到下一个block
                        return true;
                    } else {
                        return false;
                    }
                    break;
                    //屏蔽点左键的焦点消息
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is consumed only when neither the list nor the poster holds focus.
                    if (!mRecycleView.hasFocus() && !posterContainer.hasFocus()) {
//                          当前block没有焦点转移到下一个block
                        return true;
                    }

                    break;
                //屏蔽点向下键的焦点消息
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down passes through from the poster; when the block has no focus at all, the
                    // poster container takes focus and the key is consumed.
                    if (posterContainer.hasFocus()) {
                        return false;
                    } else {
                        if (!hasFocus()) {
                            posterContainer.requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    }

            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed on detach, so it only reacts while the
        // view is in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears shared state when the owning lifecycle is destroyed; mLifeCycle must have been
        // set by setAppLifeCycle, because it is dereferenced here.
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        mPage = null;
        if (mLoginStateView != null) {
            mLoginStateView.destroy();
            mLoginStateView = null;
        }
        mMenuConfig = null;
        mBlockBuilder = null;
        mAdapter = null;
        selectedHolder = null;
        mLifeCycle.removeObserver(this);
        mLifeCycle = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    public void processOpenCell(Program program) {
        // mBlockBuilder must be set; a page cleared by onDestroy gives an empty block title.
        mBlockBuilder.processOpenCell(mPage != null ? mPage.getBlockTitle() : "", program);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestDefaultFocus() {
        // Default focus is delegated to the list; the call reports false when the list reference
        // is absent.
        if (mRecycleView != null) {
            return mRecycleView.requestDefaultFocus();
        }
        return false;
    }

    @Override
    public void setAppLifeCycle(AppLifecycleProvider lifeCycle) {
        // Registers this block as an observer, so the ON_DESTROY handler runs with the owner's
        // lifecycle.
        this.mLifeCycle = lifeCycle.getLifecycleOwner().getLifecycle();
        mLifeCycle.addObserver(this);
    }

    @Override
    public void setBlockBuilder(IBlockBuilder mBlockBuilder) {
        this.mBlockBuilder = mBlockBuilder;
    }

    @Override
    public void setData(Page page) {
        this.mPage = page;

        // An empty page is still stored, but the list, poster and login state view keep their
        // previous content.
        if (page == null || page.getPrograms() == null || page.getPrograms().size() <= 0) {
            return;
        }

        List<Program> programs = page.getPrograms();
        // Index 0 is skipped, so the list shows at most programs 1 to 15 of the page.
        mAdapter.update(subList(programs, 1, 15));
        // the first program belongs to the login state view, the poster shows the first listed one
        if (page.getPrograms().size() > 1) {
            // The program at page index 1 is list row 0, which is why position 0 is passed with
            // it.
            mPosterView.setData(page, page.getPrograms().get(1), 0, mBlockBuilder, !mRecycleView.hasFocus());
        }
        if (mLoginStateView != null) {
            mLoginStateView.setLastBlockData(page.getPrograms().get(0));
        }
    }

    @Override
    public void setMenuStyle(PageConfig config) {
        // The config is kept even when the poster is not yet available.
        this.mMenuConfig = config;

        if (mPosterView != null) {
            mPosterView.setMenuStyle(config.getMenuStyle(), config.getFocusLocation());
        }
    }

    @Override
    public void setPageUUID(String PageUUID, String PagePosition, String PageName) {
        mPosterView.setPageUUID(PageUUID);
    }

    private static class ProgramAdapter extends MRecycleView.BaseItemAdapter<Program, ProgramViewHolder> {

        /**
         * Position of the last row bound while focused; the list returns to it as its initial
         * position.
         */
        private int lastFocusedPosition = 0;

        public ProgramAdapter(MRecycleView.ItemCallback<Program, ProgramViewHolder> callback, int alignMode) {
            super(callback, alignMode);
        }

        @Override
        protected ProgramViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_layout, parent, false);
            return new ProgramViewHolder(view);
        }

        @Override
        protected int getInitialPosition() {
            return lastFocusedPosition;
        }

        @Override
        public void onItemFocusChanged(ProgramViewHolder view, boolean hasFocus) {
            super.onItemFocusChanged(view, hasFocus);
            // Selected state on the texts follows row focus, matching the marquee switch in
            // bindItem.
            view.titleText.setSelected(hasFocus);
            view.subTitleText.setSelected(hasFocus);
        }

        @Nullable
        private List<Program> programs;

        void update(List<Program> data) {
            this.programs = data;
            this.notifyDataSetChanged();
        }

        @Override
        protected List<Program> getData() {
            return programs;
        }


        @Override
        public void bindItem(@NonNull ProgramViewHolder root, int position, Program item) {

            // A focused row scrolls its title as a marquee; other rows cut the title with an
            // ending ellipsis.
            boolean hasFocus = root.isFocused();
            if (!hasFocus) {
                root.titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                root.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }

            root.itemView.setSelected(hasFocus);
            if (hasFocus) {
                // Focus is recorded before the null checks, so a focused row counts even without
                // an item.
                lastFocusedPosition = root.getAdapterPosition();
            }
            if (item == null) {
                return;
            }

            if (root.titleText == null) {
                return;
            }

            root.titleText.setText(item.getTitle());

            String subTitle = item.getSubTitle();
            // Rows without a subtitle hide the subtitle view instead of showing empty text.
            if (TextUtils.isEmpty(subTitle)) {
                root.subTitleText.setVisibility(View.GONE);
            } else {
                root.subTitleText.setVisibility(View.VISIBLE);
                root.subTitleText.setText(subTitle);
            }

        }
    }


    private static class ProgramViewHolder extends MRecycleView.FocusableViewHolder {
        private TextView titleText;
        private TextView subTitleText;

        ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            subTitleText = itemView.findViewById(R.id.sub_title_text);
        }

        @Override
        protected int getClickViewId() {
            return R.id.focus_layout;
        }
    }

    /**
     * Runs on every focus change in the window. The poster changes automatically only when the
     * list is visible and not focused; focus in the list or a hidden list cancels it.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (mRecycleView == null || mPosterView == null) {
                return;
            }
            if (!IntersectantUtils.isViewVisible(mRecycleView)) {
                mPosterView.cancelAutoChange();
            } else {
                if (mRecycleView.hasFocus()) {
                    mPosterView.cancelAutoChange();
                } else {
                    mPosterView.startAutoChange();
                }
            }
        }
    };
}
