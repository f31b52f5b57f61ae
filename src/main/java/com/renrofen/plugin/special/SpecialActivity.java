package com.renrofen.plugin.special;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment;
import com.renrofen.plugin.special.fragment.WebViewFragment;
import com.renrofen.plugin.player.BaseActivity;
import com.renrofen.plugin.special.helper.FragmentHelper;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.ActivityUtils;
import com.renrofen.util.DateFormatUtil;
import com.renrofen.util.KeyEventUtils;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

/**
 * Special-topic page. It shows either an H5 fragment or a CMS page loaded by the presenter,
 * reports page data to the sensor SDK, and can show a version hint that closes the page after a
 * countdown.
 */
@NBSInstrumented
public class SpecialActivity extends BaseActivity implements SpecialContract.PageView, VersionHintable {

    private static final String TAG = "SpecialActivity";
    private boolean isH5 = false;

    private String specialPackageName = "";
    private String reportId;
    private String pageUuid;
    private String pageTitle = "";
    /**
     * 是否有扩展数据
     */
    private int extension = 0;

    //需要刷新上报数据
    private boolean needsRefresh = false;

    public static final String IS_H5_KEY = "IS_H5";

    public NBSTraceUnit traceUnit;

    private SpecialContract.Presenter presenter;

    /**
     * 版本号不支持 新页面在三秒后退出
     */
    private Dialog hintDialog;
    private Button confirmButton;
    /**
     * This is never reset, so the countdown runs only once per activity instance.
     */
    private int countdown = 3;

    private Intent intent = new Intent();
    private BaseSpecialContentFragment contentFragment;
    private boolean restored = false;
    /**
     * Each tick lowers the countdown and updates the button label, for example "确定( 2s )" after
     * the first second. At zero it dismisses the dialog and finishes. Depends on createHintDialog
     * having set confirmButton.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            countdown--;
            confirmButton.setText(String.format(Locale.getDefault(), "确定( %ds )", countdown));
            if (countdown == 0) {
                //倒计时结束，关闭提示框并退出
                try {
                    if (null != hintDialog && hintDialog.isShowing()) {
                        hintDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                countdownHandler.removeMessages(0);
            }
            // This reposts on every tick. The removeCallbacksAndMessages call in onDestroy ends
            // the loop.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);

        setContentView(R.layout.activity_special);
        // After recreation, the intent comes from the saved bundle under "intent" rather than
        // getIntent(). The restored flag is handed to the fragment factory once.
        if (savedInstanceState == null) {
            intent = getIntent();
        } else {
            restored = true;
            intent = savedInstanceState.getParcelable("intent");
        }
        pageUuid = intent.getStringExtra("page_uuid");
        // Falls back to content_uuid when no page_uuid is passed.
        if (TextUtils.isEmpty(pageUuid)) {
            pageUuid = intent.getStringExtra("content_uuid");
        }
        isH5 = intent.getBooleanExtra(IS_H5_KEY, false);
        AdCacheEntry adCacheEntry = AdCacheManager.Companion.getInstance().getEntry(this);
        if (null != adCacheEntry) {
            adCacheEntry.bindPage(pageUuid);
        }

        /** 初始化播放器 */
        TencentManager.getInstance().initTencent(MainPageHelper.getContext(), new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });

            }

            @Override
            public void onLoadFailed() {
                ToastUtils.showShortToast(MainPageHelper.getContext(), "播放器初始化失败");
                SpecialActivity.this.finish();
            }
        });
    }

    private void initView() {
        if (isH5) {
            resetContentView();
            pageUuid = "";
        } else {
            DefaultPlayerStub.getInstance().setPageId(pageUuid);
            String uuid = intent.getStringExtra("content_uuid");
            // Non-H5 pages need content_uuid even when page_uuid was supplied. Without it the page
            // closes.
            if (TextUtils.isEmpty(uuid)) {
                ToastUtils.showShortToast(getApplicationContext(), "UUID为空");
                finish();
                return;
            }
            presenter = new SpecialContract.PresenterImpl(getApplicationContext(), this);
            ((SpecialContract.PresenterImpl) presenter).loadPage(Libs.get().getAppKey(), Libs.get().getChannelId(), uuid);

            Logger.e("Special", "VERSION=3");
        }
    }

    /**
     * An ad is requested only when isAd is "1". On that path the ad callbacks decide the
     * background. If building the request throws, no background is loaded.
     */
    private void loadPageWithAd(ModelResult<ArrayList<Page>> modelResult) {
        if ("1".equals(modelResult.isAd())) {
            //加载广告
            try {
                AdDispatcher
                        .newRequest()
                        .setAt("topic")
                        .put("topic", pageUuid)
                        .execute(new AdLoadCallback(this, modelResult));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadBackground(modelResult);
        }
    }

    /**
     * H5 pages have no page id and report under the package name "h5". The enter log runs before
     * reportId is built.
     */
    private void resetContentView() {
        pageUuid = "";
        specialPackageName = "h5";
        logPageEnter();
        reportId = DateFormatUtil.buildReportId(
                "17",
                "0",
                specialPackageName,
                "0"
        );
        ViewGroup view = findViewById(R.id.content);
        if (view != null) {
            view.removeAllViews();
        }
        contentFragment = SpecialFragmentFactory.getInstance().createH5Fragment(R.id.content, intent.getExtras(), getSupportFragmentManager());
    }


    /**
     * Old content is cleared before the new fragment is created. pageTitle and extension are
     * stored before updateSensorData reads them.
     */
    @Override
    public void onPageContentLoaded(ModelResult<ArrayList<Page>> modelResult) {
        specialPackageName = modelResult.getTemplateZT();
        logPageEnter();
        reportId = DateFormatUtil.buildReportId(
                "17",
                "0",
                specialPackageName,
                "0"
        );
        ViewGroup view = findViewById(R.id.content);
        if (view != null) {
            view.removeAllViews();
        }
        loadPageWithAd(modelResult);

        contentFragment = SpecialFragmentFactory.getInstance().createFragment(R.id.content, intent.getExtras(), getSupportFragmentManager(), modelResult, this, restored);
        // The restored flag applies only to the first fragment built after recreation.
        restored = false;
        pageTitle = modelResult.getPageTitle();
        extension = modelResult.isExtension();
        updateSensorData();
        trackPageView();
        Logger.e(TAG, "showPageContent: templateZT=" + specialPackageName
                + ";modelResult.getPageTitle()=" + modelResult.getPageTitle());
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back with a WebViewFragment skips the interrupt and pass-through checks so the fragment
        // can handle it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (contentFragment != null && contentFragment instanceof WebViewFragment)) {

        } else {
            // When interruptKeyEvent returns true, the event goes straight to default dispatch.
            if (interruptKeyEvent(event)) {
                return super.dispatchKeyEvent(event);
            }
            Logger.e(TAG, "dispatchKeyEvent action=" + event.getAction() + " keycode=" + event.getKeyCode());
            // Pass-through keys (volume and mute, which the system handles) bypass the fragment,
            // except for SpecialEighteenFragment, which receives them.
            if (contentFragment != null
                    && !(contentFragment instanceof SpecialEighteenFragment)) {
                int code = event.getKeyCode();
                if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_MUTE) {
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        if (interruptBackPress(event)) {
            return true;
        }
        // SpecialEighteenFragment never receives Back. It uses the default activity handling
        // instead.
        if (contentFragment instanceof SpecialEighteenFragment && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // The fragment gets the first chance to consume the remaining keys.
        if (contentFragment != null) {
            if (contentFragment.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isActive() {
        return false;
    }

    public boolean isSpecial() {
        return true;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // needsRefresh is set in onStop, so only a return to the page logs entry and page view
        // again. The first resume relies on onPageContentLoaded.
        if (needsRefresh) {
            logPageEnter();
            trackPageView();
        }
        Logger.e("abc", "onResume-----0000---: mPageUUid=" + pageUuid + ";title=" + pageTitle);
        updateSensorData();
        Logger.e("abc", "onResume-----1111----: mPageUUid=" + pageUuid + ";title=" + pageTitle);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        needsRefresh = true;
        logPageExit();
        super.onStop();
    }

    private void trackPageView() {
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(this);
            if (target != null) {
                target.trackEvent("specialSubjectview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null ids and titles are reported as "". H5 pages always report an empty id.
     */
    private void updateSensorData() {

        Logger.e("janedoe", "saveSensor: pageId =" + pageUuid + ";pageTitle=" + pageTitle);
        if (isH5) {
            pageUuid = "";
        }
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("specialSubjectID", TextUtils.isEmpty(pageUuid) ? "" : pageUuid);
            target.putValue("specialSubjectName", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);

            //增加神策字段
            target.putValue("original_substanceid", TextUtils.isEmpty(pageUuid) ? "" : pageUuid);
            target.putValue("original_substancename", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);

            target.putValue("special_package_name", specialPackageName);
            target.putValue("currentPageType", "专题页");
            target.putValue("isItemFlow", extension == 1);
            // These are public values shared across pages. onDestroy clears the subject id and
            // name.
            target.setPubValue(new SensorDataSdk.PubData("specialSubjectID", TextUtils.isEmpty(pageUuid) ? "" : pageUuid),
                    new SensorDataSdk.PubData("specialSubjectName", TextUtils.isEmpty(pageTitle) ? "" : pageTitle));
            Logger.log(TAG, "saveSensor isH5 = " + isH5);
            target.getDataStore().put("isH5", isH5);

            // playSource is "专题" for topic pages and "活动" for H5. It is also passed on as the next
            // page's parameter.
            String playSource = "";
            if (!isH5) {
                playSource = "专题";
                target.setPubValue(new SensorDataSdk.PubData("rePageID", pageUuid));
                target.setPubValue(new SensorDataSdk.PubData("rePageName", pageTitle));
                target.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
                target.setPubValue(new SensorDataSdk.PubData("codePageID", pageUuid));
                target.setPubValue(new SensorDataSdk.PubData("codePageName", pageTitle));
                target.setPubValue(new SensorDataSdk.PubData("codePageType", "专题页"));
                target.putValue("codePageID", pageUuid);
                target.putValue("codePageName", pageTitle);
                target.putValue("codePageType", "专题页");
            } else {
                playSource = "活动";
            }
            //播放来源
            target.putValue("playSource", playSource);
            try {
                JSONObject object = new JSONObject();
                object.put("playSource", playSource);
                target.setNextSensorParam(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 加载背景图
     *
     * @param modelResult
     */
    final void loadBackground(ModelResult<ArrayList<Page>> modelResult) {
        // An empty background URL loads nothing, and load failures are ignored.
        if (!TextUtils.isEmpty(modelResult.getBackground())) {
            ImageLoader.loadBitmap(new IImageLoader.Builder(null, SpecialActivity.this, modelResult.getBackground())
                    .setCallback(new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap resource) {
                            View view = findViewById(R.id.content);
                            if (view != null && null != resource) {
                                view.setBackground(new BitmapDrawable(getResources(), resource));
                            }
                        }

                        @Override
                        public void onFailed(Bitmap resource) {

                        }
                    }));
        }
    }

    @Override
    public void showVersionHint() {
        // Showing a dialog on a destroyed activity would fail, so the hint is skipped.
        if (isDestroyed()) {
            Logger.e(TAG, "showHintDialog: isDestroyed");
            return;
        }
        hintDialog = createHintDialog("当前版本不支持新页面功能", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                try {
                    if (null != hintDialog && hintDialog.isShowing()) {
                        hintDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        hintDialog.show();
        // The first tick comes one second after the dialog shows. The handler then reschedules
        // itself.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void logPageEnter() {
        try {
            StringBuilder builder = new StringBuilder(32);
            builder.append("0,");
            // A null pageUuid throws here and is caught. For example, an empty id with package
            // "h5" logs "0,,h5".
            builder.append(pageUuid.trim() + ",");
            builder.append(specialPackageName);
            builder.trimToSize();
            Logger.e(TAG, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logPageExit() {
        try {
            StringBuilder builder = new StringBuilder(32);
            builder.append("1,");
            builder.append(pageUuid.trim() + ",");
            builder.append(specialPackageName);
            builder.trimToSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("abc", "onPause: mPageUUid=" + pageUuid + ";title=" + pageTitle);

    }

    @Override
    protected void onDestroy() {
        // The fragment is removed while the FragmentManager is still usable, before
        // super.onDestroy.
        if (null != contentFragment && contentFragment.isAdded()) {
            FragmentHelper.removeFragment(getSupportFragmentManager(), contentFragment);
        }
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
            presenter = null;
        }
        contentFragment = null;
        DefaultPlayerStub.getInstance().setPageId(null);
        needsRefresh = false;
        // Stops any pending countdown ticks so finish is not called again.
        countdownHandler.removeCallbacksAndMessages(null);
        if (hintDialog != null) {
            hintDialog.cancel();
            hintDialog = null;
        }
        //重置神策中 页面属性
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.setPubValue(
                    new SensorDataSdk.PubData("specialSubjectID", ""),
                    new SensorDataSdk.PubData("specialSubjectName", "")
            );
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When fromOuter is set, exit is also logged on finish, in addition to onStop.
        if (fromOuter) {
            logPageExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public BaseSpecialContentFragment getContentFragment() {
        return contentFragment;
    }

    @Override
    public void onError(@NonNull Context context, String message, @Nullable String message2) {
        Logger.e(TAG, "tip() code=" + message + " message=" + message2);
        ToastUtils.makeToast(getApplicationContext(), "内容信息异常，请选择其他内容", 0).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void tip(@NonNull Context context, @NonNull String message) {
        Logger.e(TAG, "tip() message=" + message);
        finish();
        // Uses the application context so the toast still shows after finish.
        ToastUtils.showShortToast(context.getApplicationContext(), message);
    }

    /**
     * 构造版本提示 dialog，倒计时结束后退出页面
     */
    public Dialog createHintDialog(String code, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(this, R.style.hint_dialog);
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_new_dialog_view, null, false);
        dialog.setContentView(inflate);
        TextView errorCode = inflate.findViewById(R.id.id_dialog_error_code);
        errorCode.setText(code);
        TextView msg = inflate.findViewById(R.id.id_dialog_msg);
        msg.setText("请升级新版后使用");
        confirmButton = inflate.findViewById(R.id.id_dialog_btn);
        confirmButton.setOnClickListener(listener);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ActivityUtils.getScaledSize(1440, 0);
            attributes.height = ActivityUtils.getScaledSize(552, 1);
            window.setAttributes(attributes);
        }
        return dialog;
    }

}
