/*
 * A remote-control user-center detail screen with a left column of two radio buttons, for history
 * and collection, each of which swaps its mapped fragment into content_container. Focusing a radio
 * runs onFocusChange: it sets the title and the tab names, shows the fragment, sends a
 * page-exposure event and records the radio in lastFocusedView. dispatchKeyEvent first re-reads
 * the collect list and secondary list from the visible fragment. It then routes D-pad keys between
 * the left column, the tab group and those lists with FocusFinder, offers unhandled keys to the
 * fragment's own handlers and finally passes them to super. lastFocusedView is where focus goes
 * back when a left move leaves a list or the tab group, and it is also the fallback for
 * restoreFocus.
 */
package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.v2.sub.CollectionProgramSetFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryPGFragment;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.core.log.Logger;
import com.renrofen.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class CollectionDetailActivity extends BaseUCDetailActivity<UserCenterPageBean.Bean> implements View.OnFocusChangeListener {

    private static final String logTag = "user2nd";

    private static final String historyTitle = "观看历史";

    private static final String collectTitle = "我的收藏";

    private static final String subscribeTitle = "我的订阅";

    private static final String followTitle = "我的关注";

    /**
     * 标签 - 节目集
     */
    private final String programSetLabel = "节目集";

    /**
     * 标签 - 联播
     */
    private final String relayLabel = "联播";

    private final String allLabel = "全部";

    private final String videoLabel = "视频";

    private TextView titleView;
    private String navId;
    /**
     * Only these two labels are offered as tabs; showTabFragment also maps the relay and "all"
     * labels.
     */
    private String[] tabNames = new String[] {programSetLabel, videoLabel};

    private LinearLayout leftContainer;
    /**
     * 历史
     */
    private RadioButton historyRadio;
    /**
     * 收藏
     */
    private RadioButton collectRadio;

    private CollectRecycleView collectListView;
    private RecyclerView secondaryList;

    /**
     * 标签和 Fragment maping
     */
    private final Map<Integer, Class<? extends Fragment>> fragmentClassMap = new HashMap<>();

    /**
     * Keyed by the same view ids as fragmentClassMap; gives the text put in titleView when that
     * radio gains focus.
     */
    private final Map<Integer, String> titleMap = new HashMap<>();

    /**
     * Set only in onFocusChange, so switching tabs inside a fragment does not change which page
     * label trackPageExposure reports.
     */
    private Class currentFragmentClass;

    /**
     * The left-column radio that last gained focus; it is the header that focus returns to.
     */
    private View lastFocusedView;

    @Override
    protected int getContentType() {
        return 1;
    }

    public void resetState() {

    }

    public void onPageReset() {

    }

    @Override
    protected String getEmptyMessage() {
        return "您还没有收藏任何内容哦~";
    }

    @Override
    protected String getTitleText() {
        return collectTitle;
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both checks need a non-empty collect list, and a fragment must report that it can take the
     * key before it is offered the event; a null fragment fails both instanceof tests and yields
     * false.
     */
    private boolean dispatchSubFragmentKey(KeyEvent event, BaseDetailSubFragment fragment) {
        boolean isHandle = false;
        if (fragment instanceof HistoryFragment && collectListView != null && collectListView.getChildCount() > 0) {
            if (((HistoryFragment) fragment).canInterceptKey()&& ((HistoryFragment) fragment).dispatchKeyEvent(event)) {
                return true;
            }
        }
        // Unlike the HistoryFragment branch, this one records the result in a flag rather than
        // returning at once, but the outcome is the same.
        if (fragment instanceof CollectionProgramSetFragment && collectListView != null && collectListView.getChildCount() > 0) {
            if (((CollectionProgramSetFragment) fragment).canHandleKey() && ((CollectionProgramSetFragment) fragment).dispatchKeyEvent(event)) {
                isHandle = true;
            }
        }
        return isHandle;
    }

    /**
     * Kept apart from dispatchSubFragmentKey so that each key case tries HistoryPGFragment only
     * after the other two fragment types have declined.
     */
    private boolean dispatchHistoryPgKey(KeyEvent event, BaseDetailSubFragment fragment) {
        boolean isHandle = false;
        if (fragment instanceof com.renrofen.plugin.usercenter.v2.sub.HistoryPGFragment && collectListView != null && collectListView.getChildCount() > 0) {
            if (((HistoryPGFragment) fragment).canInterceptKey()&& ((HistoryPGFragment) fragment).dispatchKeyEvent(event)) {
                isHandle = true;
            }
        }
        return isHandle;
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When no fragment is visible, both list fields keep the views from the last visible
        // fragment.
        BaseDetailSubFragment fragment = (BaseDetailSubFragment) getVisibleFragment();
        if (fragment != null) {
            collectListView = fragment.getCollectListView();
            secondaryList = fragment.getSecondaryList();
        }
        // Only ACTION_DOWN is routed here; every ACTION_UP goes straight to super.
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            switch (event.getKeyCode()) {
                // LEFT checks the tab group first, then the collect list, then the secondary list.
                // In each case, if nothing lies further left inside the container, focus jumps
                // back to the left-column radio.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 按键左
                    if (tabGroup != null && tabGroup.hasFocus() && moveFocusOrRequestHeader(tabGroup, View.FOCUS_LEFT)) {
                        return true;
                    }
                    // 收藏
                    if (isListFocused(collectListView)) {
                        // Example: with focus on the leftmost card, findNextFocus inside the list
                        // returns null, so the radio in lastFocusedView is focused and the key is
                        // consumed.
                        if (moveFocusOrRequestHeader(collectListView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    } else if (isListFocused(secondaryList) && moveFocusOrRequestHeader(secondaryList, View.FOCUS_LEFT)) {
                        // 次级标签
                        return true;
                    }

                    // 抛给子 fragment
                    if (dispatchSubFragmentKey(event, fragment)) {
                        return true;
                    }

                    if (dispatchHistoryPgKey(event, fragment)) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 按键右
                    // 收藏
                    if (isListFocused(collectListView)) {
                        // moveListFocus always returns true, so RIGHT at the last item is
                        // swallowed and focus never leaves the list to the right.
                        return moveListFocus(collectListView, View.FOCUS_RIGHT);
                    }
                    // 次级标签
                    if (isListFocused(secondaryList)) {
                        return moveListFocus(secondaryList, View.FOCUS_RIGHT);
                    }
                    // 主标签获取焦点
                    if (leftContainer.hasFocus()) {
                        // From the left column, the secondary list is preferred over the collect
                        // list; DOWN from the tab group uses the opposite order.
                        if (hasChildren(secondaryList) && secondaryList.getVisibility() == View.VISIBLE) {
                            secondaryList.requestFocus();
                            return true;
                        }
                        if (hasChildren(collectListView) && collectListView.getVisibility() == View.VISIBLE) {
                            collectListView.requestDefaultFocus();
                            return true;
                        }
                    }
                    // The tab group is moved with the same helper as the left column, and the key
                    // is consumed even when there is no tab further right.
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        moveContainerFocus(tabGroup, View.FOCUS_RIGHT);
                        return true;
                    }

                    // 抛给子 fragment
                    if (dispatchSubFragmentKey(event, fragment)) {
                        return true;
                    }
                    if (dispatchHistoryPgKey(event, fragment)) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 按键下
                    // 标签在第一个按此处理

                    if (leftContainer.hasFocus()) {
                        // The helper always returns true, so DOWN on the bottom radio keeps focus
                        // in the column.
                        return moveContainerFocus(leftContainer, View.FOCUS_DOWN);
                    }
                    // If neither list has visible children, the key is consumed and focus stays on
                    // the tabs; if a focus request fails, the key falls through to the fragment
                    // handlers.
                    if (hasChildren(tabGroup) && tabGroup.hasFocus()) {
                        if (secondaryList != null || collectListView != null) {
                            if (hasChildren(collectListView) && collectListView.getVisibility() == View.VISIBLE) {
                                if (collectListView.requestDefaultFocus()) {
                                    return true;
                                }
                            } else if (hasChildren(secondaryList) && secondaryList.getVisibility() == View.VISIBLE) {
                                if (secondaryList.requestFocus()) {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }

                    // 抛给子 fragment
                    if (dispatchSubFragmentKey(event, fragment)) {
                        return true;
                    }
                    if (dispatchHistoryPgKey(event, fragment)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 按键上
                    if (leftContainer.hasFocus()) {
                        return moveContainerFocus(leftContainer, View.FOCUS_UP);
                    }
                    // The history radio is the top of the column, so UP there is swallowed.
                    if (historyRadio != null && historyRadio.hasFocus()) {
                        return true;
                    }

                    // 收藏
                    if (handleListKeyUp(collectListView, event)) {
                        return true;
                    }
                    // 次级标签获取焦点

                    handleListKeyUp(secondaryList, event);
                    // UP always ends here as consumed, so it never reaches the fragments or super.
                    return true;
                // 返回键
                case KeyEvent.KEYCODE_BACK:
                    // BACK is offered to the fragments first; only when they decline does super
                    // get it.
                    if (dispatchSubFragmentKey(event, fragment)) {
                        return true;
                    }
                    if (dispatchHistoryPgKey(event, fragment)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F12:
                    // MENU and F12 skip the canInterceptKey / canHandleKey checks and need only
                    // that the collect list holds focus.
                    if (fragment instanceof HistoryFragment && collectListView != null && collectListView.hasFocus()) {
                        if (((HistoryFragment) fragment).dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (fragment instanceof HistoryPGFragment && collectListView != null && collectListView.hasFocus()) {
                        if (((HistoryPGFragment) fragment).dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (fragment instanceof CollectionProgramSetFragment && collectListView != null && collectListView.hasFocus()) {
                        if (((CollectionProgramSetFragment) fragment).dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Any key not consumed above, and every non-down event, takes the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 根据 HasFocus 判断是否执行内部默认 Focus 处理
     */
    private boolean isListFocused(RecyclerView list) {
        return list != null && list.hasFocus();
    }

    /**
     * 执行左右移动焦点事件
     */
    private boolean moveListFocus(RecyclerView list, int focus) {
        // Searches only inside the list, so a null result means the list edge was reached.
        View view = FocusFinder.getInstance().findNextFocus(list, list.findFocus(), focus);
        if (view != null) {
            view.requestFocus();
        }
        // Returns true whether or not a view was found, so callers always treat the key as
        // consumed.
        return true;
    }

    private boolean hasChildren(ViewGroup view) {
        return view != null && view.getChildCount() > 0;
    }

    /**
     * 当移动左右事件发生焦点移出时，转移焦点到上一个容器
     */
    private boolean moveFocusOrRequestHeader(ViewGroup list, int focus) {
        // Returns false when there is still a view in that direction inside the container, so the
        // caller keeps checking its other cases.
        View view = FocusFinder.getInstance().findNextFocus(list, list.findFocus(), focus);
        if (view == null) {
            lastFocusedView.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * 处理向上
     */
    private boolean handleListKeyUp(RecyclerView list, KeyEvent event) {
        if (isListFocused(list)) {
            // When no view lies above inside the list, the list gets the raw event for its own
            // handling, and the key still counts as consumed.
            View view = FocusFinder.getInstance().findNextFocus(list, list.findFocus(), View.FOCUS_UP);
            if (view != null) {
                view.requestFocus();
            } else {
                list.dispatchKeyEvent(event);
            }
            return true;
        }
        return false;
    }

    private boolean moveContainerFocus(LinearLayout leftContainer, int direction) {
        // Despite the parameter name, this is also called with the tab group; it searches within
        // whatever container it is given.
        View view = FocusFinder.getInstance().findNextFocus(leftContainer, leftContainer.findFocus(), direction);
        if (view != null) {
            view.requestFocus();
        }
        return true;
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        int id = v.getId();
        // Views whose id is not in the map, which means anything but the two radios, are ignored.
        Class<? extends Fragment> clazz = fragmentClassMap.get(id);
        if (clazz == null) {
            return;
        }
        // Only a focus gain does work; losing focus changes nothing.
        if (hasFocus) {
            if (v instanceof RadioButton) {
                ((RadioButton) v).setChecked(true);
            }
            titleView.setText(titleMap.get(id));
            // The collection page gets an empty tab list. The history page gets tabNames only when
            // focus came from a different view, so returning to the same radio does not rebuild
            // the tabs.
            if (id != R.id.rl_history_left) {
                setTabNamesFocus(new String[] {});
            } else {
                if (lastFocusedView != v) {
                    setTabNamesFocus(tabNames);
                }
            }

            // Returning to the same radio, for example after LEFT from a list, does not re-show
            // the fragment or send a second exposure.
            if (isDifferentFocus(v)) {
                currentFragmentClass = clazz;
                trackPageExposure();
                showFragment(clazz, R.id.content_container);
            }
            lastFocusedView = v;
        }
    }

    private boolean isDifferentFocus(View v) {
        // The null check is redundant with the inequality but makes the first focus count as a
        // change.
        return lastFocusedView == null || lastFocusedView != v;
    }

    /**
     * 埋点上报，与神策数据交互
     */
    private void trackPageExposure() {
        // Nothing is reported before any radio has gained focus.
        if (currentFragmentClass == null) {
            return;
        }
        String className = currentFragmentClass.getCanonicalName();
        String logLabel;
        // Only the two left-column fragments have page labels; any other class returns without
        // sending an event.
        if (TextUtils.equals(className, HistoryFragment.class.getCanonicalName())) {
            logLabel = historyTitle;
        } else if (TextUtils.equals(className, CollectionProgramSetFragment.class.getCanonicalName())) {
            logLabel = collectTitle;
        } else {
            return;
        }
        // The page name is put on the target before trackEvent is called, so the event carries it.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.putValue("pagename", logLabel);
            sensorTarget.trackEvent("pageExposure");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The instrumentation begin and end calls wrap super.onResume and the reporting work so
        // the whole resume is timed.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        trackPageExposure();
        Logger.e(logTag, "---onResume");
        UpLogProxy.getInstance().uploadLog(8, "3,0");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected String[] getTabNames() {
        return tabNames;
    }

    @Override
    protected void showTabFragment(String tabName, View v) {
        // The case labels compile because these final fields are initialised with literals, which
        // makes them constants. Example: the "联播" and "节目集" labels both open HistoryFragment.
        Class clazz = null;
        switch (tabName) {
            case relayLabel:
            case programSetLabel:
                clazz = HistoryFragment.class;
                break;
            case allLabel:
                clazz = CollectionProgramSetFragment.class;
                break;
            case videoLabel:
                clazz = HistoryPGFragment.class;
                break;
        }
        if (clazz != null) {
            showFragment(clazz, R.id.content_container);
        } else {
            // Any tab name not matched above only shows a short toast; the content stays as it
            // was.
            ToastUtils.makeToast(this, "NotSupported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        // Runs after the base content setup so that focus can land on views that now exist.
        restoreFocus();
    }

    /**
     * 恢复焦点
     */
    @Override
    protected boolean restoreFocus() {
        // If the base class cannot restore focus, the last focused radio is used; with no radio
        // recorded yet the method returns false.
        boolean isSuccess = super.restoreFocus();
        if (!isSuccess) {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.info_title);
        leftContainer = (LinearLayout) findViewById(R.id.left_container);
        historyRadio = (RadioButton) findViewById(R.id.rl_history_left);
        collectRadio = (RadioButton) findViewById(R.id.rl_collect_left);
        historyRadio.setOnFocusChangeListener(this);
        collectRadio.setOnFocusChangeListener(this);

        // The maps are filled before the initial requestFocus below, because that call fires
        // onFocusChange, which needs the map entries to show a fragment.
        fragmentClassMap.put(R.id.rl_history_left, HistoryFragment.class);
        fragmentClassMap.put(R.id.rl_collect_left, CollectionProgramSetFragment.class);
        titleMap.put(R.id.rl_history_left, historyTitle);
        titleMap.put(R.id.rl_collect_left, collectTitle);

        // Any missing or unknown action type opens the history page, the same as "OPEN_HISTORY".
        String type = getIntent().getStringExtra("action_type");
        if (TextUtils.equals(type, "OPEN_HISTORY")) {
            historyRadio.requestFocus();
        } else if (TextUtils.equals(type, "OPEN_COLLECTION")) {
            collectRadio.requestFocus();
        } else {
            historyRadio.requestFocus();
        }
        navId = getIntent().getStringExtra("navId");
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
