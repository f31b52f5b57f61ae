/*
 * Renders a special-subject page as a vertical list of CMS modules under a title, a description
 * and a home button. onPageResult stores the result and its menu style. Once the fragment's view
 * exists, showPages fills the header and hands the pages to an adapter from AdapterFactory,
 * creating that adapter on the first call and updating it later. initContentViews builds the list
 * in code, places it below the description and replays any result stored before the view existed.
 * Up from the top of the list goes to the home button, and onDestroy releases the adapter and the
 * views.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.util.FocusManager;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

public class DefaultSpecial extends BaseSpecialContentFragment {
    private static final String TAG = DefaultSpecial.class.getSimpleName();

    private AiyaRecyclerView recyclerView;
    private TextView titleView;
    private TextView descView;
    private Button favoriteButton;

    /**
     * Pages of the last shown result, after ModuleLayoutManager filtering.
     */
    private List<Page> pages;
    private ModelResult<ArrayList<Page>> pageResult;
    private View homeView;

    /**
     * Menu style copied from the last result. It is used only when the adapter is first built,
     * through PageConfig.
     */
    private int menuStyle;

    /**
     * A click on home logs the press and starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK. It
     * then finishes every activity tracked by ActivityStacks.
     */
    private void initHomeButton() {
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instrumentation enter and exit calls bracket the whole click body, so any
                // new click work belongs between them.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                SensorDetailViewLog.uploadSpecialSubjectClickDirect(getContext(), "按钮", "", "", "", "首页");
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Focus changes are forwarded to FocusManager, so the button gets the shared focus-in and
        // focus-out handling.
        homeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    FocusManager.getInstance().focusIn(view, false);
                } else {
                    FocusManager.getInstance().focusOut(view, false);
                }
            }
        });
    }

    /**
     * Title and description are handled the same way: a non-empty text is shown, and a null or
     * empty one hides its view with GONE.
     */
    private void showTitles(ModelResult<ArrayList<Page>> pageResult) {
        String title = pageResult.getPageTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String desc = pageResult.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    private void showPages() {
        // The header is refreshed on every call, not only when the adapter is first created.
        showTitles(pageResult);
        pages = pageResult.getData();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Filtering runs before the pages reach the adapter, on both the create path and the
        // update path.
        ModuleLayoutManager.getInstance().filterLayoutDatas(pages);
        // The adapter is created only on the first call. Later calls hand it the new pages and
        // notify.
        if (adapter instanceof IUniversal) {
            ((IUniversal) adapter).update(pages);
        }
        // On the first call the adapter is null, so the instanceof check above was false and this
        // branch builds it.
        if (adapter == null) {
            adapter = AdapterFactory.build(getContext(),
                    pages,
                    new AppLifecycleProvider(this, getViewModelStore()),
                    new PageConfig(menuStyle, "1"),
                    null);
            Logger.e(TAG, "DefaultSpecial_mDatas : " + pages);
            // Stable ids are set before setAdapter, because RecyclerView rejects this change once
            // the adapter has registered observers.
            adapter.setHasStableIds(true);
            if (adapter instanceof IUniversal) {
                IUniversal iUniversal = (IUniversal) adapter;
                iUniversal.showFirstLineTitle(true);
                iUniversal.setUserVisibleHint(true);
                // The adapter is tagged with the current navigation UUID only when it is created.
                iUniversal.setUUID(Navigation.get().getCurrentUUID());
            }
            recyclerView.setAdapter(adapter);
        }
        // This runs on both paths, so a freshly set adapter and an updated one are both redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        // A null result is logged and ignored, which leaves any earlier result on screen.
        if (result == null) {
            Logger.log(TAG, "onPageResult: page is null");
            return;
        }
        pageResult = result;
        // Menu style is read before showPages, so a first-time adapter build sees it.
        menuStyle = pageResult.getMenuStyle();

        // getView() is null before the view is created; in that case initContentViews shows the
        // stored result instead.
        if (getView() != null) {
            showPages();
        }

    }

    @Override
    protected void initContentViews(View view) {
        titleView = view.findViewById(R.id.page_title);
        descView = view.findViewById(R.id.page_desc);
        ViewGroup rootView = view.findViewById(R.id.page_root);
        favoriteButton = view.findViewById(R.id.page_favorite);
        homeView = view.findViewById(R.id.home);

        // The list is created in code rather than from the layout, and it is added under page_desc
        // further down.
        recyclerView = new AiyaRecyclerView(view.getContext());
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        );
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setMainPage(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(true);
        // Leaves a height_120px gap after the last row. With clipToPadding off, rows can still
        // draw into that gap while scrolling.
        recyclerView.setPadding(0, 0, 0, view.getContext().getResources().getDimensionPixelSize(R.dimen.height_120px));
        // The list itself takes focus before its children, which is why the first child is focused
        // explicitly below.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.requestFocus();
        // No children exist until the first layout pass, so focusing the first child is posted. If
        // the list is still empty by then, the list keeps the focus requested above.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View focusView = recyclerView.getChildAt(0);
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        });

        // Both dimensions are MATCH_PARENT (-1), and the list sits below the description view in
        // the RelativeLayout root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, R.id.page_desc);
        recyclerView.setLayoutParams(params);
        rootView.addView(recyclerView, params);

        // Replays a result that arrived before the view existed.
        if (pageResult != null) {
            showPages();
        }
        initHomeButton();


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up moves to the home button only when the list holds focus and isNoUpView
                // reports true; otherwise the key goes to the base class.
                if (recyclerView != null && recyclerView.hasFocus() && recyclerView.isNoUpView()) {
                    homeView.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drops the stored result and pages and lets an IUniversal adapter release its own resources.
     * It then clears the view references, so later calls see null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageResult = null;
        pages = null;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).destroy();
            }
        }
        recyclerView = null;
        homeView = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_default_layout;
    }

    @Override
    protected void renderContent(String model, Content content, int position) {
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }
}
