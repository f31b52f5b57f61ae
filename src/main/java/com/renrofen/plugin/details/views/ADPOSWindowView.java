/*
 * Shows one ad or program slot on a detail page and handles its focus and click. setProgram stores
 * the program and either asks the ad presenter for an ad or falls back to the program's own image
 * or title. showAd renders an ad item that has a file path and otherwise falls back to the
 * program. Drawing goes through the abstract getAdUrl and the optional getAdUrl2, and a click
 * either routes the ad's event or jumps to the program.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.plugin.details.DetailAdView;
import com.renrofen.plugin.details.presenter.AdPresenter;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;
import com.renrofen.util.FocusManager;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.util.List;

import org.json.JSONException;

import com.renrofen.action.ActionRouter;
import tv.newtv.cboxtv.jump.ActivityJumper;

@NBSInstrumented
public abstract class ADPOSWindowView extends BaseAdView implements View.OnFocusChangeListener,
        View.OnClickListener, DetailAdView {
    private static final String TAG = "ADPOSWindowView";
    /**
     * Holds the last ad item that had a file path; once set, it takes priority over programsBean
     * when the view is clicked.
     */
    protected AdBeanV2.AdspacesItem adItem;
    public Program programsBean;

    private String event;
    private List<String> click;
    /**
     * Set by onViewReset and cleared in setProgram, so a reset view redraws its stored ad on the
     * next program bind.
     */
    private boolean resetFlag = false;

    public ADPOSWindowView(Context context) {
        this(context, null);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view registers itself, so onFocusChange and onClick below run without any outside
        // wiring.
        this.setOnFocusChangeListener(this);
        this.setOnClickListener(this);
    }

    /**
     * Requests a desk ad for the given position directly from AdDispatcher. An error, a null
     * resolve result, or an item without a file path all end in the program fallback, while a
     * usable item is stored in adItem and drawn.
     */
    private void checkAd(String programCode) {
        AdDispatcher.newRequest()
                .setAt("desk")
                .setPos(programCode)
                .execute(new AdListener2() {
                    @Override
                    public void onAdError(String errorCode, String message) {

                        showCms();
                    }

                    @Override
                    public void onAdResult(String data) {
                        Logger.e(TAG, "onAdResult: " + data);
                        AdV2 adv2 = (AdV2) AdDispatcher.getInstance().resolve(data, 2);
                        if (adv2 != null) {
                            adv2.setAdListener(new AdV2.ADListener() {
                                @Override
                                public void onComplete() {}

                                @Override
                                public void onTimeChange(
                                        int action, int left, int total) {}

                                @Override
                                public void changeAD(AdBeanV2.AdspacesItem
                                                             adspacesItem) {
                                    /*将广告数据监测到session*/
                                    try {
                                        // A failure to start the session is only printed, so the
                                        // ad is still displayed.
                                        AdDispatcher.getInstance()
                                                .createSession(adspacesItem).start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (adspacesItem != null && !TextUtils
                                            .isEmpty(adspacesItem.filePath)) {
                                        adItem = adspacesItem;
                                        getAdUrl(adItem.filePath);
                                    } else if (programsBean != null) {
                                        showCms();
                                    }
                                }
                            });
                            adv2.start();
                        } else {
                            showCms();
                        }
                    }
                });
    }

    // 这里进行图片跳转后变量的清理
    private void execEvent() {
        // Nothing is routed when onClick captured no event, and the view is left intact.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        ActionRouter.route(event, click);
        destroy();
    }

    /**
     * Reads programsBean without a null check, so it must be set first. The image wins over the
     * title. With img "a.png" and image1 "b.png", both getAdUrl and getAdUrl2 run. With img empty
     * and title "News", only the text callback receives the program. With both empty, nothing is
     * shown, and image1 is ignored whenever img is empty.
     */
    private void showCms() {
        if (!TextUtils.isEmpty(programsBean.getImg())) {
            getAdUrl(programsBean.getImg());
            if (!TextUtils.isEmpty(programsBean.getImage1())) {
                getAdUrl2(programsBean.getImage1());
            }
        } else if (!TextUtils.isEmpty(programsBean.getTitle())) {
            if (mTextViewCallback != null) {
                mTextViewCallback.setTextView(programsBean);
            }
        }
    }

    /**
     * The default does nothing, so subclasses without a second image slot need not override it.
     */
    protected void getAdUrl2(String img) {

    }


    protected abstract void getAdUrl(String img);

    protected abstract String getADPOS();

    @Override
    protected void getAD(AdPresenter mADPresenter) {
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Any exception, including a JSONException from the upload hooks, is caught below, so
        // onClickEventExit always follows onClickEventEnter.
        try {
            if (adItem != null) {
                if (TextUtils.isEmpty(adItem.eventContent)) {
                    ToastUtils.showShortToast(getContext(), "暂无链接");
                } else if (adItem.eventContent.length() < 3) {
                    ToastUtils.showShortToast(getContext(), "暂无链接");
                } else {
                    event = adItem.eventContent;
                    click = adItem.click;
                    // The event must parse as a Program, but the parsed value only decides between
                    // the toast and routing; execEvent routes the raw event string.
                    Program program = JsonUtils.fromJson(event, Program.class);
                    if (program == null) {
                        ToastUtils.showShortToast(getContext(), "暂无链接");
                    } else {
                        // For an ad the click is reported before routing, while for a program
                        // below the jump runs first and the report follows.
                        upLoadButtonClick(adItem);
                        execEvent();
                    }
                }
            } else if (programsBean != null) {
                ActivityJumper.jump(programsBean);
                upLoadButtonClick(programsBean);
            } else {
                ToastUtils.showShortToast(getContext(), "暂无链接");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * An empty reporting hook for ad clicks; its declared JSONException is absorbed by onClick's
     * catch.
     */
    public void upLoadButtonClick(AdBeanV2.AdspacesItem item) throws JSONException {

    }

    public void upLoadButtonClick(Program program) throws JSONException {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FocusManager.getInstance().focusIn(v, false);
        } else {
            FocusManager.getInstance().focusOut(v, false);
        }
    }

    @Override
    public void onViewReset() {
        resetFlag = true;
        // The stored adItem survives the reset, and resetFlag makes setProgram show it again.
        this.setVisibility(View.GONE);
    }

    public void setProgram(Program programsBean, Content content) {
        this.programsBean = programsBean;
        // With no presenter nothing is requested or drawn here, even when programsBean is set.
        if (programsBean != null && mADPresenter != null) {
            if (1 == programsBean.isAd()) {   //是否有广告位
                String programCode = programsBean.getAdCode();
                Logger.e(TAG, "getADd=====" + programCode);

                mADPresenter.requestAd("desk", programCode, content, getContext());

            } else {
                //直接展示图片
                showCms();
            }
        }

        if (resetFlag) {
            // Runs after the branch above, so a reset view redraws the old adItem, or falls back
            // to the new program when adItem is null.
            showAd(adItem);
            resetFlag = false;
        }
    }

    /**
     * An optional receiver for title-only programs; showCms checks it for null before use.
     */
    private TextViewCallback mTextViewCallback;

    public void setTextViewCallback(TextViewCallback textViewCallback) {
        mTextViewCallback = textViewCallback;
    }

    @Override
    public void showAd(AdBeanV2.AdspacesItem adItem) {
        // An item without a file path is not stored, which leaves any earlier adItem in place.
        if (adItem != null && !TextUtils.isEmpty(adItem.filePath)) {
            this.adItem = adItem;
            getAdUrl(this.adItem.filePath);
        } else if (programsBean != null) {
            showCms();
        }
    }

    /**
     * Lets the host render a program that has a title but no image.
     */
    public interface TextViewCallback {
        void setTextView(Program program);
    }
}
