/*
 * Shows a special page as a titled, vertically scrolling module list with a top view above it.
 * Results arrive through onPageResult and are stored. They are bound at once if the fragment's
 * view exists; otherwise initContentViews binds the stored result once the views are found.
 * bindPages builds the layout manager and adapter on the first bind only, reuses them afterwards,
 * and always schedules a scroll back to item 0. Key handling throttles held keys and moves focus
 * between the top view and the list, and onDestroy destroys the adapter and drops references.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.cboxtv.views.widget.ScrollSpeedLinearLayoutManger;
import tv.newtv.plugin.mainpage.R;

public class SpecialThreeFragment extends BaseSpecialContentFragment {
    private static final String TAG = "SpecialThreeFragment";
    /**
     * Latest non-null result, kept so that initContentViews can bind a result that arrived before
     * the views existed.
     */
    private ModelResult<ArrayList<Page>> pageResult;

    private TextView titleView;
    private TextView descView;
    private TopView topView;

    private ViewGroup rootView;
    private AiyaRecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;

    private int menuStyle = 0;
    /**
     * The list instance the adapter was built with; later binds refill this same list so the
     * existing adapter sees the new data.
     */
    private List<Page> pages;

    /**
     * Returns Unit so it can be passed as the top view's Kotlin focus callback; it always returns
     * null. Only a loss of focus triggers the scroll to firstPosition.
     */
    private Unit onTopFocusChanged(Boolean hasFocus) {
        if (!hasFocus && recyclerView != null) {
            scrollAndRequestFocus(recyclerView, firstPosition, false, 0, true);
        }
        return null;
    }

    private void scrollToFirstItem() {
        scrollToItem(recyclerView, 0, true);
    }

    /**
     * The title is drawn bold, and the description is cut to 30 characters; each view is hidden
     * when its text is empty.
     */
    private void updateTitles(ModelResult<ArrayList<Page>> result) {
        if (!TextUtils.isEmpty(result.getPageTitle())) {
            titleView.setVisibility(View.VISIBLE);

            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText(result.getPageTitle());

        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getDescription())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(ellipsize(result.getDescription(), 30));
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a 35-character description becomes its first 30 characters plus "...", 33
     * characters in total; a 30-character one is returned unchanged, and null or empty gives "".
     */
    private static String ellipsize(String desc, int maxLength) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }

        int length = desc.length();
        if (length <= maxLength) {
            return desc;
        }
        return desc.substring(0, maxLength) + "...";
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindPages() {
        updateTitles(pageResult);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        List<Page> data = pageResult.getData();
        // Refills in place only when an adapter exists and holds a list other than the new data.
        // Otherwise pages simply points at the data, which is what happens on the first bind; null
        // data then leaves pages null.
        if (adapter != null && pages != null && pages != data) {
            pages.clear();
            if (data != null) {
                pages.addAll(data);
            }
        } else {
            pages = data;
        }
        // Runs before the adapter is built or notified, so both work on the list as it is after
        // this call.
        ModuleLayoutManager.getInstance().filterLayoutDatas(pages);

        // Setup runs only on the first bind. Later results copy their data into the list the
        // existing adapter holds and notify it.
        if (adapter == null) {
            ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(contentView.getContext());
            layoutManager.setSpeed(0.15F);
            layoutManager.setSpeedValue(10f);
            layoutManager.setSmoothScrollbarEnabled(true);

            recyclerView.setLayoutManager(layoutManager);
            // With no item animator, notifyDataSetChanged redraws the list without change
            // animations.
            recyclerView.setItemAnimator(null);

            // menuStyle is read only here, so a style from a later result does not reach the
            // adapter already built.
            adapter = AdapterFactory.build(getContext(), pages,
                    new AppLifecycleProvider(this, getViewModelStore()),
                    new PageConfig(menuStyle, "1"), null);
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).setUUID(Navigation.get().getCurrentUUID());
                ((IUniversal) adapter).setUserVisibleHint(true);
            }
            Logger.e("CBoxTV", "DefaultSpecial_mDatas : " + pages);
            // RecyclerView rejects a change to stable IDs once the adapter has registered
            // observers, so this must come before setAdapter.
            adapter.setHasStableIds(true);
            ((UniversalAdapterV2) adapter).showFirstLineTitle(true);

            this.adapter = adapter;
            recyclerView.setAdapter(adapter);
        }
        // Runs on every bind, the first one included.
        adapter.notifyDataSetChanged();
        // Posted on the list with a 300 ms delay, so the scroll to item 0 runs after this call
        // returns rather than during it.
        recyclerView.postDelayed(this::scrollToFirstItem, 300);

    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> pageResult) {
        // A null result is ignored, and any earlier result stays bound.
        if (pageResult == null) {
            Logger.log(TAG, "onPageResult: page is null");
            return;
        }

        this.pageResult = pageResult;
        // Set before bindPages so that the first bind builds its PageConfig with this style.
        menuStyle = pageResult.getMenuStyle();

        // getView is null until the view is created; the stored result is bound later in
        // initContentViews.
        if (getView() != null) {
            bindPages();
            loadTopPosition(topView, pageResult);
        }
    }

    @Override
    protected void renderContent(String pageId, Content content, int retryTime) {
        // do nothing
    }

    @Override
    protected void initContentViews(View view) {
        titleView = view.findViewById(R.id.page_title);
        descView = view.findViewById(R.id.page_desc);

        topView = view.findViewById(R.id.top_view);

        rootView = view.findViewById(R.id.root_view);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setMainPage(false);
        recyclerView.setCanReversMove(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();

        // Binds a result that arrived before the views were created. The top view position is
        // also loaded here for such a result.
        if (pageResult != null) {
            bindPages();
            loadTopPosition(topView, pageResult);
        }

        // Registered after any pending bind, so the focus callback is attached for every later
        // focus change.
        topView.setHasFocusCallBack(this::onTopFocusChanged);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The first press, with a repeat count of 0, always passes. While a key is held, repeats 1
        // and 2 are consumed and 3 passes, then 4 and 5 are consumed and 6 passes, and so on.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 3 != 0) {
            // 长按时每三次重复按键只处理一次
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 焦点打不到 topView
                    if (recyclerView != null && recyclerView.hasFocus() && recyclerView.isNoUpView()) {
                        topView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // top view 获焦点时，recycle view 滚动到第一条数据
                    if (recyclerView != null && topView.hasFocus()) {
                        // Down is not consumed here; after the scroll call it still reaches super.
                        scrollAndRequestFocus(recyclerView, firstPosition, false, 0, false);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // 按返回键时，若列表未停在首条数据，先滚动回首条数据
                    if (recyclerView != null &&
                            recyclerView.canScrollVertically(-1) &&
                            recyclerView.getSelectedPosition() != firstPosition) {
                        scrollAndRequestFocus(recyclerView, firstPosition, false, 0, true);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageResult = null;
        pages = null;
        // The adapter is read back from the list rather than from the field, so it is destroyed
        // only while it is still attached.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).destroy();
            }
        }
        topView = null;
        rootView = null;
        adapter = null;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_three_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        // Returns null, so this fragment supplies no player container; canAutoPlay above likewise
        // reports false.
        return null;
    }
}
