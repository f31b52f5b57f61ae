/*
 * A TV home-page block that shows a loading spinner, an empty-state tip with a login button, or up
 * to two watch-history entries plus a "see all" entry, swapping layouts inside one container. The
 * constructor inflates the outer layout and shows the spinner. Attaching to a window registers a
 * UserCenterProvider callback that feeds history lists into setData and login state into
 * setLoginState, and regaining window focus asks the provider to sync records. currentUiMode
 * records which layout is in the container, so repeated updates only rebind text and listeners.
 * While the container is rebuilt, focus is parked on this view and later handed back by
 * resetFocus.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.AppContextHolder;
import com.renrofen.ChannelActionsManager;
import com.renrofen.action.ActionRouter;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.util.ProgressTextFormatter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;

import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.DebounceClickListener;
import tv.newtv.cboxtv.provider.ProviderRegistry;
import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;
import tv.newtv.plugin.mainpage.R;

/**
 * 登录状态View，提供登录、跳转功能，展示登录状态下的观看记录。
 */
public class LoginStateView extends FrameLayout implements View.OnClickListener {

    /**
     * Values of currentUiMode, naming which layout currently fills mContainer.
     */
    private static final int UI_MODE_LOADING = 0;
    private static final int UI_MODE_EMPTY = 1;
    private static final int UI_MODE_HISTORY = 2;

    /**
     * -1 matches no mode, so the first call to createLoading, tipUser or buildHistoryItems always
     * builds its layout.
     */
    private int currentUiMode = -1;
    private static final String TAG = "LoginStateView";
    /**
     * Child that held focus before the container was rebuilt; resetFocus tries to give focus back
     * to it and then clears it.
     */
    private View focusView;
    /**
     * Kept so onAttachedToWindow registers only once and destroy can remove the same instance;
     * detaching alone leaves it registered.
     */
    private UserCenterProvider.UserCenterCallback mCallback;

    /**
     * 登录状态。0，未登录；1，已登录。
     */
    private int mLoginState = 0;
    /**
     * setLoginState stores whatever int it is given, and only the value 1 counts as logged in
     * wherever mLoginState is compared.
     */
    private static final int STATE_UN_LOGIN = 0;
    private static final int STATE_LOGIN = 1;
    private OpenCellListener mCellListener;
    /**
     * Set by setLastBlockData and passed to mCellListener when the "my_collect" view is clicked.
     */
    private Program mProgram;
    private FrameLayout mContainer;

    public LoginStateView(Context context) {
        this(context, null);
    }

    public LoginStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.login_state_layout, this, true);
        UserCenterProvider provider = ProviderRegistry.getProvider(UserCenterProvider.class);
        mContainer = findViewById(R.id.container);
        //我的收藏点击监听
        View collectItem = findViewWithTag("my_collect");
        if (collectItem != null) {
            collectItem.setOnClickListener(this);
        }
        // In the layout editor only the state field is set and the container stays empty; at
        // runtime the spinner shows until the provider delivers data.
        if (isInEditMode()){
            setLoginState(STATE_UN_LOGIN);
        }else{
            //默认先加载loading
            createLoading();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //订阅观看记录
        UserCenterProvider provider = ProviderRegistry.getProvider(UserCenterProvider.class);
        // The null check stops a second registration when the view is re-attached without destroy
        // having run.
        if (provider != null && mCallback == null) {
            mCallback = new UserCenterProvider.UserCenterCallback() {
                @Override
                public void onDataLoaded(@Nullable List<UserCenterPageBean.Bean> data) {
                    setData(data);
                }

                @Override
                public void onLoginStateChanged(int state) {
                    setLoginState(state);
                }
            };
            provider.addCallback(mCallback);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<UserCenterPageBean.Bean> data) {
        // Null and empty lists are treated alike: the empty tip is shown, asking a logged-in user
        // to go watch something and a logged-out user to log in to sync history.
        if (data == null || data.size() == 0) {
            if (mLoginState == STATE_LOGIN) {
                tipUser("快去看看剧吧");
            } else {
                tipUser("登录同步观看历史");
            }
            // Rebuilding the container may have parked focus on this view, so focus is handed back
            // to a child.
            if (this.hasFocus()) {
                resetFocus();
            }
        } else {
            buildHistoryItems(data);
        }
    }

    public void setCellListener(OpenCellListener listener) {
        mCellListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Bringing the focused child of a child group to the front makes it draw above its
        // siblings.
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.bringChildToFront(group.getFocusedChild());
        }
    }

    /**
     * 移除回调，解除绑定
     */
    public void destroy() {
        UserCenterProvider provider = ProviderRegistry.getProvider(UserCenterProvider.class);
        // Nulling the field after removal lets a later attach register a fresh callback.
        if (mCallback != null && provider != null) {
            provider.clearCallback(mCallback);
            mCallback = null;
        }
    }

    /**
     * 登录状态，默认非登陆
     *
     * @param hasLogin 登录状态，1为已登陆
     */
    public void setLoginState(int hasLogin) {
        this.mLoginState = hasLogin;
        Logger.log(TAG, "currentState=" + hasLogin);
    }

    /**
     * 实现按键监听
     */
    @Override
    public void onClick(View v) {
        // Clicks are routed by the tag set in the layouts; "see all" and the login button both go
        // through jump, so the login state picks the target.
        if ("history_item_all".equals(v.getTag())) {
            //点击查看更多，根据登陆状态决定跳转类型。
            //未登录跳转登录，已登录跳转至CollectionDetailActivity
            jump();
        } else if ("my_collect".equals(v.getTag())) {
            // Does nothing until both setLastBlockData and setCellListener have been called.
            if (mProgram != null && mCellListener != null) {
                mCellListener.processOpenCell(mProgram);
            }
        } else if ("login_btn".equals(v.getTag())) {
            jump();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.log(TAG, "onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // When the window loses focus while a child here holds it, the child is remembered and
        // focus is parked on this view. On regaining focus, syncRecords asks the provider for
        // fresh data, which arrives through the callback.
        if (!hasWindowFocus) {
            if (hasFocus()) {
                this.focusView = findFocus();
                this.setFocusable(true);
                this.requestFocus();
            }
        }else{
            syncRecords();
        }
        Logger.log(TAG, "hasWindowFocus=" + hasWindowFocus + " onWindowFocusChanged=" + hasFocus());
    }

    /**
     * 根据登录状态跳转
     */
    private void jump() {
        //跳转至观看历史
        if (mLoginState == STATE_LOGIN) {
            // NEW_TASK is added because getContext may not be an Activity; the "history" extra
            // selects the history target.
            Intent intent = new Intent(getContext(), CollectionDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "history");
            getContext().startActivity(intent);
        } else {
            //跳转到登录页面
            if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
                ChannelActionsManager.getChannelActions().openLoginLoadingActivity(getContext(),false);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * 同步记录
     */
    private void syncRecords() {
        UserCenterProvider provider = ProviderRegistry.getProvider(UserCenterProvider.class);
        if (provider != null) {
            provider.syncRecords();
        }
    }


    private void createLoading() {
        // Skips the rebuild when the spinner is already showing.
        if (currentUiMode != UI_MODE_LOADING) {
            currentUiMode = UI_MODE_LOADING;
            // Parking focus on this view before removeAllViews keeps focus inside the block when
            // the focused child is removed.
            if (hasFocus()) {
                this.setFocusable(true);
                this.requestFocus();
            }
            mContainer.removeAllViews();
            RelativeLayout root = new RelativeLayout(getContext());
            ProgressBar progressBar = new ProgressBar(getContext());
            // The spinner is a square of the width_50px dimension, centred in a RelativeLayout
            // that fills the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_50px), getResources().getDimensionPixelSize(R.dimen.width_50px));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(params);
            root.addView(progressBar, params);
            LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootParams);
            mContainer.addView(root, rootParams);
        }
    }

    /**
     * 提示登录
     *
     * @param msg 提示语
     */
    private void tipUser(String msg) {
        int layoutId = R.layout.empty_layout;
        // The layout is inflated only when switching into empty mode. For example, if login
        // arrives while the list is still empty, only the message changes and the login button
        // listener is bound again.
        if (currentUiMode != UI_MODE_EMPTY) {
            inflate(layoutId, "empty_layout");
            currentUiMode = UI_MODE_EMPTY;
        }
        TextView tipView = findViewById(R.id.tip_message);
        if (tipView != null) {
            tipView.setText(msg);
        }
        View loginBtn = findViewWithTag("login_btn");
        if (loginBtn != null) {
            loginBtn.setOnClickListener(this);
        }
    }

    private void buildHistoryItems(List<UserCenterPageBean.Bean> data) {
        // Parks focus only if it is not already parked; after an earlier park focusable is true,
        // so focusView is not overwritten with this view itself.
        if (this.hasFocus() && isFocusable() == false) {
            focusView = findFocus();
            this.setFocusable(true);
            this.requestFocus();
        }
        Logger.log(TAG, "buildHistoryItems =" + data);
        int size = data.size();
        //如果当前不是历史记录布局,才执行布局加载
        if (currentUiMode != UI_MODE_HISTORY) {
            int layoutId = R.layout.login_layout;
            inflate(layoutId, "login_layout");
            currentUiMode = UI_MODE_HISTORY;
        }
        if (size > 0) {
            // length is min(size, 2): five records fill history_item_0 and history_item_1, while
            // one record fills item 0 and hides item 1.
            int length = size >= 2 ? 2 : 1;
            for (int i = 0; i < length; i++) {
                // A tag missing from login_layout yields null, which updateInfo skips.
                View item = findViewWithTag(String.format(Locale.getDefault(), "history_item_%d", i));
                updateInfo(item, data.get(i));
            }
            if (length < 2) {
                View second = findViewWithTag("history_item_1");
                if (second != null) {
                    second.setVisibility(View.GONE);
                }
            }
            //查看更多
            View all = findViewWithTag("history_item_all");
            if (all != null) {
                all.setVisibility(View.VISIBLE);
                all.setOnClickListener(this);
                // The "see all" background differs when only one history entry is shown.
                all.setBackgroundResource(length == 1 ? R.drawable.patch_login_btn_selector : R.drawable.gk_selector);
                //从tag中取出标题view
                TextView allTitle = all.findViewWithTag("history_item_title");
                // The title reads "all watch history" when logged in and "log in to sync cloud
                // history" otherwise, matching where jump will lead.
                if (mLoginState == STATE_LOGIN) {
                    allTitle.setText("全部观看历史");
                } else {
                    allTitle.setText("登录同步云端历史");
                }
            }

        }
        if (this.hasFocus()) {
            resetFocus();
        }
    }

    private void resetFocus() {
        Logger.log(TAG, "resetFocus()");
        // Focus returns to the remembered child only if it is still attached and shown; otherwise
        // the first child of this view takes it.
        if (focusView != null && focusView.getParent() != null) {
            if (focusView.isShown()) {
                focusView.requestFocus();
            } else {
                getChildAt(0).requestFocus();
            }
        } else {
            getChildAt(0).requestFocus();
        }
        // Clearing the remembered view and focusability makes the next park start fresh and stops
        // this view from holding focus itself.
        focusView = null;
        this.setFocusable(false);
    }

    private void checkHasFocus() {
        Logger.log(TAG, "is hasFocus=" + this.hasFocus());
        Logger.log(TAG, "is focusable=" + this.isFocusable());
    }

    /**
     * 一个item更新
     */
    private void updateInfo(View item, UserCenterPageBean.Bean bean) {
        // Made visible again because it may have been hidden when an earlier list had only one
        // entry.
        if (item == null) return;
        item.setVisibility(VISIBLE);
        TextView title = item.findViewWithTag("history_item_title");
        TextView holderProgress = item.findViewWithTag("history_item_progress");
        // Without a title view, no text or listeners are bound to the item.
        if (title != null) {
            title.setText(bean.get_title_name());
            holderProgress.setText(ProgressTextFormatter.getInstance().format(bean.progress));
            // The title's selected state follows the item's focus.
            item.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    title.setSelected(hasFocus);
                }
            });
            item.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    // On click, sets the analytics play source, records a ViewRecord event, then
                    // routes to the content through a bundle.
                    ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
                    if (target != null) {
                        target.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
                    }
                    itemClickUpload(bean);
                    // contentId, when non-empty, replaces the content uuid, and the chosen id is
                    // used for both content_uuid and page_uuid.
                    String sp_id = bean.get_contentuuid();
                    if (!TextUtils.isEmpty(bean.getContentId())) {
                        sp_id = bean.getContentId();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", bean.get_contenttype());
                    bundle.putString("content_uuid", sp_id);
                    bundle.putString("page_uuid", sp_id);
                    bundle.putString("action_type", bean.get_actiontype());
                    bundle.putString("action_uri", "");
                    bundle.putBoolean("from_history", true);
                    bundle.putBoolean("action_from", false);
                    bundle.putBoolean("action_ad_entry", false);
                    // Routes with the application context from AppContextHolder rather than this
                    // view's context.
                    ActionRouter.routeBundle(AppContextHolder.getContext(), bundle);
                }
            });
        }
    }

    private void inflate(int layoutId, String tag) {
        Logger.log(TAG, "inflate =" + tag);
        if (hasFocus()) {
            this.setFocusable(true);
            this.requestFocus();
        }
        mContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mContainer, true);
    }


    private void itemClickUpload(UserCenterPageBean.Bean bean) {
        // Any analytics failure is caught and printed so the click still routes; missing fields
        // are sent as empty strings.
        try {
            String contentType = bean.get_contenttype();
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            if (target != null) {
                target.putValue("substanceid", TextUtils.isEmpty(bean.getContentId()) ? "" : bean.getContentId());
                target.putValue("substancename", TextUtils.isEmpty(bean.get_title_name()) ? "" : bean.get_title_name());
                target.putValue("firstLevelProgramType", TextUtils.isEmpty(bean.getVideoType()) ? "" : bean.getVideoType());
                target.putValue("secondLevelProgramType", "");
                target.putValue("contentType", TextUtils.isEmpty(contentType) ? "" : contentType);
                target.trackEvent("ViewRecord");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the program for the collection click and fills the poster area only when a
     * collect_poster view exists. OPEN_COLLECTION clears the poster and shows the "my collection"
     * title; any other action type empties the title and loads the program image without corners,
     * scaled FIT_XY.
     */
    public void setLastBlockData(Program program) {
        mProgram = program;
        ImageView poster = findViewById(R.id.collect_poster);
        findViewWithTag("my_collect");
        TextView collectTitle = findViewWithTag("collect_title");
        if (poster != null) {
            //map数据：_actiontype = OPEN_COLLECTION时，显示"我的收藏"
            if ("OPEN_COLLECTION".equals(program.getL_actionType())) {
                poster.setImageDrawable(null);//清除图片
                collectTitle.setText(R.string.my_collect);
            } else {
                collectTitle.setText("");//清空"我的收藏"标题
                ImageLoader.loadImage(new IImageLoader.Builder(poster, getContext(), program.getImg())
                        .setHasCorner(false).setScaleType(ImageView.ScaleType.FIT_XY));//加载图片
            }
        }
    }
}
