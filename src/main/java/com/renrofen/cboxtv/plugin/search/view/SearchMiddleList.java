/*
 * Shows the keyword suggestions in the middle column of the search screen. requestMenuData records
 * the keyword and posts a request to the presenter, which answers through suggestionResult. A
 * reply is dropped if its keyword no longer matches the current one, both when it arrives and
 * again after a 100 ms delay, so only the latest query reaches update. update rebuilds the grid
 * adapter, shows or hides the view, and reports the result through KeyCallBack. Focus moves in the
 * list report the word to the callback and to sensor tracking.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.cboxtv.plugin.search.custom.SearchViewKeyboard;
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.cms.bean.SuggestionBean;
import com.renrofen.cms.bean.SuggestionBean.DataBean;
import com.renrofen.cms.contract.SuggestionContract;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.LeanVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class SearchMiddleList extends FrameLayout implements IMenu<DataBean>, SuggestionContract.View, SlidMenu.ISlide, GridActionHandle<Holder<DataBean>, DataBean> {
    private List<DataBean> mData = new ArrayList<>();
    private int mSelectPosition = 0;
    private LeanVerticalGridView mRecycleView;
    private ImageView mLeftArrow;
    private String mCurTag = null;
    /**
     * Receives callbacks for suggestion results; onItemFocusChange uses it without a null check,
     * so it must be set before items can take focus.
     */
    private View LastFocusView = null;
    private SuggestionContract.Presenter presenter;
    private boolean isLeftKeyEvent = false;

    /**
     * 根据搜索词孔所有的回调
     */
    private KeyCallBack keyCallBack;
    /**
     * The most recently requested keyword; replies are compared against it to detect stale
     * results.
     */
    private String keyWord;
    // 但是写的有个预留参数
    private String mCategoryId;
    // 但是写的有个预留参数
    private String mFocusId;
    // 键盘对象
    private SearchViewKeyboard mSearchViewKeyboard;

    public SearchMiddleList(Context context) {
        this(context, null);
    }

    public SearchMiddleList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMiddleList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.presenter = new SuggestionContract.SuggestionPresenter(context, this);
        initialized(context, attrs);
    }

    /**
     * 获取中间列表布局的数据的返回结果。
     *
     * @param bean
     */
    private void initRecycleData(SuggestionBean bean, String keyWord) {
        // A reply with a null keyword skips the staleness check.
        if (keyWord != null) {
            // 已经过期的数据,不更新
            if (!TextUtils.equals(keyWord, this.keyWord)) {
                return;
            }
        }
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        if (sensorTarget != null) {
            // The experiment id is recorded even if the delayed check later drops this reply.
            sensorTarget.putValue("exp_id", bean.getSearchSign());
        }
        final List<DataBean> leftList = bean.getData();
        final String requestKeyWord = keyWord;
        // The list is applied 100 ms later on the UI thread. The keyword is checked again when
        // it runs.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestKeyWord != null && !TextUtils.equals(requestKeyWord, SearchMiddleList.this.keyWord)) {
                    return;
                }
                update(leftList);
            }
        }, 100);
    }

    /**
     * Reads keyWord when it runs, so several requestMenuData calls made before it runs all query
     * the latest keyword.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.suggestion(keyWord, 50, 1);
        }
    };


    @Override
    public String getSlideTag() {
        // This tag is what onSlideChange compares against to decide whether the left arrow is
        // shown.
        return "middle";
    }


    private void initialized(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.search_middle, this, true);
        initUI();
    }


    private void initUI() {
        mLeftArrow = (ImageView) findViewById(R.id.id_middle_left_arrow);
        mRecycleView = (LeanVerticalGridView) findViewById(R.id.filter_left_recyclerView);
    }

    /**
     * Shows the left arrow while this column is the current slide. It tracks an input event only
     * when setLeftKeyEvent has flagged a left-key move.
     */
    private void showLeftBackView(boolean show) {
        if (show) {
            mLeftArrow.setVisibility(VISIBLE);
            if (isLeftKeyEvent) {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                if (sensorTarget != null) {
                    sensorTarget.trackEvent("searchkeyWordinput");
                }
            }
        } else {
            mLeftArrow.setVisibility(INVISIBLE);
        }
    }

    /**
     * 更新数据，必须是在主进程中执行
     */
    private void update(List<DataBean> list) {
        // mData is cleared and refilled in place because the new adapter is built on this same
        // list. A null or empty list leaves the old entries in it, but the view is hidden.
        if (list != null && list.size() > 0) {
            if (mData != null) {
                mData.clear();
            }
            if (mData != null) {
                mData.addAll(list);
            }
            mRecycleView.setSelectedPosition(0);
            if (mRecycleView != null && mRecycleView.getGridAdapter() != null) {
                mRecycleView.getGridAdapter().clear(mRecycleView);
            }
        }
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            GridAdapter adapter = new LeftAdapter(mRecycleView, mData);
            adapter.setSelectedPosition(0);
            adapter.setGridActionHandle(this);
            mRecycleView.setGridAdapter(adapter);
            if (null != keyCallBack) {
                keyCallBack.onSuggestResult(keyWord, mData);
                // Reports the first suggestion as the current word, passing an empty string when
                // its word id is null or empty.
                keyCallBack.keyCallBack(mData.get(0).getTitle(), TextUtils.isEmpty(mData.get(0).getWordId()) ? "" : mData.get(0).getWordId());
            }
        } else {
            setVisibility(GONE);
            if (null != keyCallBack) {
                keyCallBack.onSuggestEmptyResult(keyWord);
            }
        }
    }

    @Override
    public void setFocusId(String id) {
        this.mFocusId = id;
    }

    @Override
    public void onSlideChange(String tag) {
        this.mCurTag = tag;
        showLeftBackView("middle".equals(this.mCurTag));
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public int getSelectedIndex() {
        return mSelectPosition;
    }

    /**
     * 设置点击事件回调
     *
     * @param keyCallBack
     */
    public void setKeyCallBack(KeyCallBack keyCallBack) {
        this.keyCallBack = keyCallBack;
    }

    /**
     * Each call posts another run of notifyRunnable; earlier runs that are still pending are not
     * removed.
     */
    public void requestMenuData(String keyWord) {
        this.keyWord = keyWord;
        postDelayed(notifyRunnable, 0);
    }

    /**
     * item 的点击事件回调
     *
     * @param holder item的holder
     * @param bean   数据项Javabean
     */
    @Override
    public void onItemClick(@NotNull Holder<DataBean> holder, @Nullable DataBean bean) {

    }

    /**
     * item的focus变化的回调
     *
     * @param holder     item的holder
     * @param hasFocus   是否包含焦点
     * @param bean       数据项Javabean
     */
    @Override
    public void onItemFocusChange(@NotNull Holder<DataBean> holder, boolean hasFocus, @Nullable DataBean bean) {
        // A null bean is ignored.
        if (bean == null) {
            return;
        }
        if (hasFocus) {
            keyCallBack.keyCallBack(bean.getTitle(), TextUtils.isEmpty(bean.getWordId()) ? "" : bean.getWordId());
            // holder.position is 0-based, so the third item is reported with a sort value of "3".
            // The word type label depends on whether the word id is empty.
            int sort = holder.position;
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
            if (sensorTarget != null) {
                sensorTarget.putValue("associationWord", bean.getTitle());
                sensorTarget.putValue("associationWordType", TextUtils.isEmpty(bean.getWordId()) ? "内容标题" : "词条");
                sensorTarget.putValue("entryId", bean.getWordId());
                sensorTarget.putValue("associationWord_module_sort", String.valueOf(sort + 1));
                sensorTarget.trackEvent("associationWordSearch");
            }
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String message, @Nullable String errorTypes) {

    }

    @Override
    public void setData(DataBean data, String label) {
    }

    /**
     * 查询根据文字 推荐词返回的数据结果
     *
     * @param result  数据
     * @param keyWord 关键字
     */
    @Override
    public void suggestionResult(SuggestionBean result, String keyWord) {
        initRecycleData(result, keyWord);
    }

    @Override
    public void setCategoryId(String categoryId) {
    }

    public void setViewKeyBoard(@Nullable SearchViewKeyboard viewKeyBoard) {
        mSearchViewKeyboard = viewKeyBoard;
    }

    /**
     * 在列表内按给定方向查找下一个焦点，向左和向右时不查找
     */
    @Override
    public Boolean findNextFocus(int keyCode) {

        // Only up and down are searched inside the grid; left, right and an empty list always give
        // false.
        if (mData != null && mData.size() > 0 && (keyCode != View.FOCUS_RIGHT && keyCode != View.FOCUS_LEFT)) {
            View nextFocus = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), keyCode);
            return nextFocus != null;
        }
        return false;

    }

    public void setLeftKeyEvent(boolean leftKeyEvent) {
        isLeftKeyEvent = leftKeyEvent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back key-down that KeyUtil does not mark as interruptible is consumed and moves focus
        // to the keyboard's delete key. If no keyboard is set, the event goes on to normal
        // dispatch.
        if (!KeyUtil.isAllowInterrupt(event) && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mSearchViewKeyboard != null) {
                mSearchViewKeyboard.requestDeleteFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestDefaultFocus() {
        // If the grid itself refuses focus, focus falls back to its first child, when there is
        // one.
        boolean requestFocus = this.mRecycleView.requestFocus();
        if (!requestFocus) {
            if (mRecycleView.getChildAt(0) != null) {
                mRecycleView.getChildAt(0).requestFocus();
            }
        }
    }

}
