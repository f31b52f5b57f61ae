/*
 * Shows a special-topic page as a vertical list of page modules under a title bar with a home
 * button. onPageResult keeps only pages whose layout code has a layout tag and passes them to
 * setPageData. setPageData trims the list on low-memory devices and posts pendingUpdate to the
 * root view. updateRecycleView then builds or refreshes the adapter and scrolls to the first item.
 * A result that arrives before initContentViews is kept in pageResult and replayed once the views
 * exist. A local position broadcast hides or shows the title bar, and key handling moves focus
 * between the list top and the home button.
 */
package com.renrofen.plugin.special.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.view.TypeFaceTextView;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusKeeper;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.views.LayoutUtils;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.cboxtv.views.widget.ScrollSpeedLinearLayoutManger;
import tv.newtv.plugin.mainpage.R;

public class ThirtyTwoFragment extends BaseSpecialContentFragment {
    private static final String TAG = ThirtyTwoFragment.class.getSimpleName();
    private View rootView;
    private boolean initialized = false;

    private List<Page> pageList;
    private ModelResult<ArrayList<Page>> pageResult;
    private boolean pendingFlag;
    private RecyclerView.Adapter adapter;
    private int menuStyle;
    protected String pageId;
    protected AiyaRecyclerView recyclerView;
    /**
     * This private flag is never set to true in this class, so initContentViews always passes 2 to
     * setMenuLevel and defaultMenuLevel is not used there.
     */
    private boolean isSecondLevelMenu = false;
    private int defaultMenuLevel = 1;
    private TypeFaceTextView titleView;
    private View topBar;//标题栏
    private View homeButton;

    /**
     * The update runs from the root view's message queue on the UI thread. It reads pageList and
     * menuStyle when it runs, so a later setPageData before it runs is picked up. It returns early
     * once onDestroy has cleared pageList or rootView.
     */
    private Runnable pendingUpdate = new Runnable() {
        @Override
        public void run() {
            if (pageList == null || rootView == null) {
                return;
            }
            Logger.debug(TAG, "run: ");
            updateRecycleView(pageList, menuStyle);
        }
    };

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the only action registered, and onReceive checks it again before acting.
        intentFilter.addAction("com.renrofen.outer.list.position.change");
        return intentFilter;
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> pageModelResult) {
        if (pageModelResult == null) {
            Logger.warn(TAG, "onPageResult: page is null");
            return;
        }
        // Once the list shows any child, later results are dropped, so the server data fills the
        // list only once.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            Logger.warn(TAG, "onPageResult: recycleView data is not null,exit refresh");
            return;
        }
        // menuStyle and pageResult are kept before filtering because initContentViews replays
        // pageResult and updateRecycleView reads its page title.
        menuStyle = pageModelResult.getMenuStyle();
        pageResult = pageModelResult;
        List<Page> datas = pageModelResult.getData();
        datas = LayoutUtils.filterList(datas, new LayoutUtils.Predicate<Page>() {
            @Override
            public boolean accept(Page target) {
                return LayoutUtils.hasLayoutTag(target.getLayoutCode());
            }
        });
        setPageData(datas, "server");
    }

    @Override
    protected void initContentViews(View view) {
        // Registration sits outside the initialized guard, so it runs on every call; onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(MainPageHelper.getContext()).registerReceiver(positionReceiver, createIntentFilter());

        if (!initialized) {
            rootView = view;
            topBar = rootView.findViewById(R.id.top_bar);
            homeButton = rootView.findViewById(R.id.home);
            titleView = rootView.findViewById(R.id.title);
            recyclerView = (AiyaRecyclerView) rootView.findViewById(R.id.id_content_fragment_root);
            // Returning here leaves initialized false and the home listener unset, so a later call
            // binds the views again.
            if (recyclerView == null) {
                Logger.debug(TAG, "mRecyclerView == null");
                return;
            }
            recyclerView.setMenuLevel(isSecondLevelMenu ? defaultMenuLevel : 2);
            recyclerView.setPageUUID("32");
            recyclerView.setMainPage(false);
            recyclerView.setCanReversMove(false);
            recyclerView.setAlign(0);
            // The home button logs the click, starts MainActivity with the clear-task flag, then
            // finishes every activity held in ActivityStacks.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    SensorDetailViewLog.uploadSpecialSubjectClickDirect(getContext(), "按钮", "","", "", "首页");
                    Intent intent= new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Scroll state is forwarded to Navigation. The scrolled flag records whether the list
            // has left the top, and its only effect is a debug log on returning there.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                boolean scrolled = false;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Navigation.get().setScrollState(newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!ThirtyTwoFragment.this.recyclerView.canScrollVertically(-1)) {
                        if (scrolled) {
                            scrolled = false;
                            Logger.debug(TAG, "dy==0");
                        }
                    } else {
                        if (!scrolled) {
                            scrolled = true;
                        }
                    }
                }
            });
            // With no item animator, notifyDataSetChanged redraws rows without the default change
            // animations.
            recyclerView.setItemAnimator(null);
            initialized = true;
            // A result that came before the views existed set pageList, but setPageData could not
            // post because rootView was null, so the data is filtered and applied again here.
            if (pageResult != null) {
                setPageData(LayoutUtils.filterList(pageResult.getData(), new LayoutUtils.Predicate<Page>() {
                    @Override
                    public boolean accept(Page target) {
                        return LayoutUtils.hasLayoutTag(target.getLayoutCode());
                    }
                }), "server");
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.special_thirytwo_layout;
    }

    @Override
    protected void renderContent(String moduleId, Content content, int index) {

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // For example, repeat counts 1 to 4 are swallowed, 5 passes, 6 to 9 are swallowed and 10
        // passes, while the first press (count 0) always passes.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            //长按时只放行每第五次重复按键
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top edge of the list is consumed and sends focus to the home
                    // button instead.
                    if (recyclerView != null && recyclerView.hasFocus() && isFocusAtTopEdge()) {
                        homeButton.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (recyclerView != null) {
                        // Back is consumed only when the list can still scroll up and the
                        // selection is not at firstPosition; otherwise it falls through to super.
                        if (recyclerView.canScrollVertically(-1)) {
                            if (recyclerView.getSelectedPosition()!=firstPosition){
                                scrollToItem(recyclerView,firstPosition, false);
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    //列表离开首位时隐藏标题栏
    private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "receive mainpage action = " + intent.getAction());
            if ("com.renrofen.outer.list.position.change".equals(intent.getAction())) {
                // A missing extra reads as 0. The bar is hidden for any position other than
                // firstPosition.
                int position = intent.getIntExtra("position", 0);
                animateTopBar(position != firstPosition);
            }
        }
    };

    /**
     * Visibility is set at once, and then translationY animates over 300 ms to minus the bar's
     * measured height or back to 0. The list's RelativeLayout params are edited in place: hiding
     * drops the BELOW rule so the list can start at the top, and showing puts it back under
     * top_bar.
     */
    protected void animateTopBar(boolean hide) {
        ArrayList<Animator> animList = new ArrayList<>();
        View toolbar = rootView.findViewById(R.id.top_bar);
        Context context = MainPageHelper.getContext();
        Resources resources = context.getResources();
        int height = resources.getDimensionPixelOffset(R.dimen.height_44px);
        toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        animList.add(ObjectAnimator.ofPropertyValuesHolder(toolbar, hide ? PropertyValuesHolder.ofFloat("translationY", toolbar.getTranslationY(), -toolbar.getMeasuredHeight()) :
                PropertyValuesHolder.ofFloat("translationY", toolbar.getTranslationY(), 0)));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if (hide) {
            // removeRule exists from API 17; below that, adding BELOW with 0 clears the rule
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.BELOW);
            } else {
                params.addRule(RelativeLayout.BELOW, 0);
            }
            params.topMargin = 0;
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.top_bar);
            params.topMargin = 0;
        }
        AnimatorSet renderAnim = new AnimatorSet();
        renderAnim.setDuration(300);
        renderAnim.playTogether(animList);
        renderAnim.start();
    }


    /**
     * 刷新数据
     */
    public void setPageData(@Nullable List<Page> page, String type) {
        // On a low-memory device a list of, say, 35 pages is cut to its first 20 with subList, a
        // view that is still backed by the given list.
        if (DeviceUtil.isLowMemoryDevice() && page != null && page.size() > 20) {
            this.pageList = page.subList(0, 20);
        } else {
            this.pageList = page;
        }
        // Without a root view the list is only stored; initContentViews later replays it from
        // pageResult.
        if (rootView != null) {
            this.rootView.post(pendingUpdate);
        }
    }

    //刷新界面
    private void updateRecycleView(@Nullable List<Page> page, int menuStyle) {

        // Both views are cleared in onDestroy, so a post that runs after it does nothing.
        if (rootView == null || recyclerView == null) {
            return;
        }

        FocusKeeper.keepFocus(getContext());

        if (pageList != null && pageList.size() > 0) {

            // The layout filter runs on pageList before the list reaches the adapter.
            ModuleLayoutManager.getInstance().filterLayoutDatas(pageList);

            adapter = recyclerView.getAdapter();

            if (titleView != null) {
                // The title is taken from the stored pageResult and is hidden when that title is
                // empty.
                if (!TextUtils.isEmpty(pageResult.getPageTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(pageResult.getPageTitle());
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }

            // The first update creates a speed-tuned layout manager and builds the adapter through
            // AdapterFactory. Later updates reuse the adapter, give it the new list through
            // IUniversal.update, and notify it.
            if (adapter == null) {

                //adapter 为空，新建adapter
                ScrollSpeedLinearLayoutManger recyclermanager = new ScrollSpeedLinearLayoutManger(rootView.getContext());
                recyclermanager.setSpeed(0.15f);
                recyclermanager.setSpeedValue(10f);
                recyclermanager.setSmoothScrollbarEnabled(true);
                recyclerView.setLayoutManager(recyclermanager);
                adapter = AdapterFactory.build(getContext(), pageList, new AppLifecycleProvider(this, this.getViewModelStore()), new PageConfig(menuStyle, "1"), null);
                if (adapter instanceof IUniversal) {
                    ((IUniversal) adapter).setUserVisibleHint(true);
                    ((IUniversal) adapter).showFirstLineTitle(true);
                    ((IUniversal) adapter).setUUID(Navigation.get().getCurrentUUID());
                }
                recyclerView.setAdapter(adapter);
            } else {
                if (adapter instanceof IUniversal) {
                    ((IUniversal) adapter).update(pageList);
                }
                adapter.notifyDataSetChanged();
            }
            Logger.debug(TAG, "updateRecycleView recycle=" + recyclerView);
            // After 300 ms, by which time the new rows are attached, the list scrolls to position
            // 0.
            rootView.postDelayed(() -> scrollToFirstItem(), 300);

        } else {
            // An empty or null list is only logged through onError; the current rows stay.
            onError("", "数据为空");
        }
    }

    private void scrollToFirstItem() {
        scrollToItem(recyclerView, 0, true);
    }

    /**
     * Returns true only when the focused row's adapter position equals firstPosition and
     * FocusFinder finds no view above the current focus inside that row.
     */
    public boolean isFocusAtTopEdge() {
        View v = recyclerView.getFocusedChild();
        boolean isFocusAtTopEdge = false;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        if (holder != null && holder.getAdapterPosition() == firstPosition) {
            View currentFocus = recyclerView.findFocus();
            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) v, currentFocus, View.FOCUS_UP);
            isFocusAtTopEdge = nextFocus == null;
        }
        return isFocusAtTopEdge;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    /**
     * Clearing these fields makes pendingUpdate and updateRecycleView return early if they run
     * after destruction. A failure to unregister is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageResult = null;
        pageList = null;
        if (adapter instanceof IUniversal) {
            ((IUniversal) adapter).destroy();
            adapter = null;
        }
        this.recyclerView = null;
        this.rootView = null;
        try {
            LocalBroadcastManager.getInstance(MainPageHelper.getContext()).unregisterReceiver(positionReceiver);
            positionReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors are only logged, tagged with the given code and description.
     */
    public void onError(@Nullable String tag, @Nullable String errorMsg) {
        Logger.error(TAG, "error code=" + tag + " desc=" + errorMsg);
    }

}
