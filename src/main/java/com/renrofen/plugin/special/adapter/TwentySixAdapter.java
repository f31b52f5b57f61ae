/*
 * Renders Program items in one of three layouts, chosen by each program's location value; any
 * other value yields an empty FrameLayout. Each holder fills in the title, subtitle, description
 * and poster, picks the action button background, and hands the program to the root view when that
 * root is a VideoPlayerLayout. A click on the action button goes to the listener, and a click on
 * the poster focus view logs the click and then navigates to the program. For layouts 2 and 3, a
 * global focus listener is registered while the holder is attached; it makes the action button
 * focusable only while focus is inside the item. The first bind of position 0 requests focus on
 * the action button once in the adapter's lifetime.
 */
package com.renrofen.plugin.special.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.views.VideoPlayerLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

public class TwentySixAdapter extends NewTvAdapter<Program, TwentySixAdapter.TwentySixViewHolder> {
    /**
     * Set by setPrograms without any notification; getItemData bounds-checks every read against
     * it.
     */
    private List<Program> mData;
    private AdapterListen<Program> listener;
    /**
     * Once set, later binds of position 0 never request focus again.
     */
    private boolean hasInitialFocus = false;

    public TwentySixAdapter(RecyclerView recyclerView, AdapterListen<Program> listener, boolean supportFocusParam) {
        // The base class gets a null listener; clicks reach this listener only through the
        // holders.
        super(recyclerView, null, supportFocusParam);
        this.listener = listener;
    }

    @Override
    public List<Program> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the program's location, so 1, 2 and 3 pick layouts, and a missing
        // program yields 0.
        Program program = getItemData(position);
        if (null != program) {
            return program.getLocation();
        }
        return 0;
    }

    @Override
    protected TwentySixViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View rootView;
        switch (viewType) {
            case 1:
                rootView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.special_26_1_item_layout, parent, false);
                break;
            case 2:
                rootView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.special_26_2_item_layout, parent, false);
                break;
            case 3:
                rootView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.special_26_3_item_layout, parent, false);
                break;
            default:
                // Every tag lookup on this empty view returns null, and the holder's null checks
                // skip each of those views.
                rootView = new FrameLayout(parent.getContext());
                break;
        }

        return new TwentySixViewHolder(rootView, viewType, listener);
    }

    @Override
    @Nullable
    public Program getItemData(int position) {
        // Out-of-range positions return null; for example, position 3 in a 3-item list is
        // rejected.
        if (mData == null || mData.size() <= position || position < 0) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    protected int getItemFocusID() {
        // No focus view id and no focus drawable are given to the base class.
        return 0;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected void onBind(@Nullable final Program data, TwentySixViewHolder holder, boolean haveFocus) {
        if (holder != null) {
            holder.bindProgram(data);
            // Only the first bind of position 0 takes focus, so later rebinds and recycled holders
            // leave focus where it is.
            if (holder.getAdapterPosition() == 0 && !hasInitialFocus) {
                hasInitialFocus = true;
                if (null != holder.actionButton) {
                    holder.actionButton.requestFocus();
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Registration on attach and removal on detach keep each holder's listener paired with its
        // window.
        holder.registerFocusListener();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterFocusListener();
    }

    /**
     * Drops the listener and the list; getItemData returns null until setPrograms is called again.
     */
    public void releaseData() {
        listener = null;
        mData = null;
    }

    public void setPrograms(List<Program> mData) {
        // Nothing is notified here, so the caller must refresh the view itself.
        this.mData = mData;
    }

    static class TwentySixViewHolder extends NewTvViewHolder
            implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private TextView titleView;
        private TextView subTitleView;
        private TextView descriptionView;
        private View actionButton;
        private ImageView posterView;
        private View posterFocusView;
        private ScrollView scrollView;
        private Program program;
        /**
         * Fixed when the holder is created; isLargeLayout depends on it.
         */
        private int viewType;

        private boolean isLargeLayout() {
            return viewType == 2 || viewType == 3;
        }

        public TwentySixViewHolder(View rootView, int viewType, AdapterListen<Program> listener) {
            super(rootView);
            this.viewType = viewType;
            // 标题
            titleView = rootView.findViewWithTag("title");
            // 副标题
            subTitleView = rootView.findViewWithTag("sub_title");
            // 操作按钮
            actionButton = rootView.findViewWithTag("action_btn");
            // 海报
            posterView = rootView.findViewWithTag("poster");
            // 描述
            descriptionView = rootView.findViewWithTag("description");
            // 海报焦点
            posterFocusView = rootView.findViewWithTag("poster_focus");
            // 滚动视图
            scrollView = rootView.findViewWithTag("scroll");

            if (null != actionButton) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Uses the program from the most recent bind and the adapter position read
                        // at click time.
                        listener.onItemClick(program, getAdapterPosition());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            if (null != posterFocusView) {
                posterFocusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The click is reported to analytics first, and navigation happens after
                        // that.
                        SensorDetailViewLog.uploadSpecialSubjectClick(rootView.getContext(), program);
                        ActivityJumper.jump(program);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        public void bindProgram(Program program) {
            // Stored even when null, so clicks use the current item. A null item skips all view
            // updates, leaving the previous content on screen.
            this.program = program;
            if (null != program) {
                bindText(titleView, program.getTitle());
                bindText(subTitleView, program.getSubTitle());
                bindText(descriptionView, program.getDescription());
                loadPoster(posterView, program.getImg());

                if (null != actionButton) {
                    // The action type OPEN_VIPCENTER selects the VIP-center background; every
                    // other value selects the play background.
                    if ("OPEN_VIPCENTER".equals(program.getTxtActionType())) {
                        actionButton.setBackgroundResource(R.drawable.special_26_open_vip_selector);
                    } else {
                        actionButton.setBackgroundResource(R.drawable.special_26_pley_selector);
                    }
                }

                // Only a VideoPlayerLayout root receives the video container and the program.
                if (itemView instanceof VideoPlayerLayout) {
                    ((VideoPlayerLayout) itemView).setVideoContainer(itemView.findViewById(R.id.video_container));
                    ((VideoPlayerLayout) itemView).setProgram(program);
                }
            }
        }

        public void loadPoster(ImageView posterView, String posterUrl) {
            // An empty URL skips loading and clears the image, so a recycled poster shows nothing.
            if (null != posterView && TextUtils.isEmpty(posterUrl)) {
                posterView.setImageDrawable(null);
            } else if (null != posterView) {
                ImageLoader.loadImage(new IImageLoader.Builder(
                        posterView,
                        posterView.getContext(),
                        posterUrl
                ).setScaleType(ImageView.ScaleType.FIT_XY));
            }
        }

        public void registerFocusListener() {
            // Small layouts (type 1) never track focus, and unregisterFocusListener mirrors this
            // check.
            if (!isLargeLayout()) {
                return;
            }
            itemView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }

        public void unregisterFocusListener() {
            if (!isLargeLayout()) {
                return;
            }
            itemView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }

        /**
         * Shared by all three text views. The scroll view becomes focusable when a text's height
         * is at least the scroll view's height; for example, text 300 px tall in a 240 px scroll
         * view makes it focusable.
         */
        private final View.OnLayoutChangeListener textLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollView.setFocusable(v.getMeasuredHeight() >= scrollView.getMeasuredHeight());
            }
        };

        public void bindText(final TextView textView, final String text) {
            if (null != textView) {
                // Removing the listener before adding it again prevents duplicate registrations
                // across rebinds.
                textView.removeOnLayoutChangeListener(textLayoutListener);
                textView.addOnLayoutChangeListener(textLayoutListener);
                textView.setText(text);
            }
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Runs on every focus change in the window and keeps the action button focusable only
            // while this item holds focus.
            if (itemView.hasFocus()) {
                actionButton.setFocusable(true);
            } else {
                actionButton.setFocusable(false);
            }
        }
    }
}
