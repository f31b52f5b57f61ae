/*
 * Shows an image in a top ad slot whose position key is supplied by the caller, and reports clicks
 * either as a filter result or as a detail-page click. Images load only when isTc has been set to
 * true. On success the first image is displayed, the view becomes focusable and visible, and an
 * optional logo view is hidden. The second image is held for focus gain on beans with special
 * param "3". Click overloads normalise id, name, type and action into one private method, which
 * also chooses the page type and public properties from the hosting activity.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.core.log.Logger;
import com.renrofen.filter.BuildFilterActivity;
import com.renrofen.filter.tracking.SensorTracker;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.JsonUtils;

public class PosTopWindowViewV2 extends ADPOSWindowView {
    private static final String TAG = "PosTopWindowViewV2";
    private Drawable adDrawable1;
    private Drawable adDrawable2;
    /**
     * Loads happen only when this is true. It defaults to false, so nothing is fetched until
     * setIsTc(true) is called.
     */
    private boolean isTc;
    /**
     * Null until setAdPos is called, and returned unchanged by getADPOS.
     */
    private String adPos;
    /**
     * Optional source of a logo view that is hidden once the first image shows.
     */
    private LogoCallback logoCallback;
    float width;
    float height;
    /**
     * Content for click events; it stays null until setData.
     */
    private Content content;

    public PosTopWindowViewV2(Context context) {
        super(context);
    }

    public PosTopWindowViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosTopWindowViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getADPOS() {
        // Logs the position on every lookup, including a null one.
        Logger.log(TAG, "getADPOS: "+adPos);
        return adPos;
    }

    @Override
    protected void getAdUrl(String url) {
        if (!isTc){
            return;
        }
        // A failed load is ignored, so the view keeps its prior focusability and visibility.
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        adDrawable1 = resource;
                        setFocusable(true);
                        setImageDrawable(adDrawable1);
                        setVisibility(VISIBLE);

                        // Both the callback and its returned view may be null; either case skips
                        // the hiding.
                        if (logoCallback != null && logoCallback.getLogoView()!=null){
                            logoCallback.getLogoView().setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {

                    }
                })
        );
    }

    @Override
    protected void getAdUrl2(String url) {
        if (!isTc){
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        // Stored only; it is shown later by onFocusChange.
                        adDrawable2 = resource;
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {

                    }
                })
        );
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        super.onFocusChange(view, isFocused);
        //如果有广告url优先广告
        if (adItem == null || TextUtils.isEmpty(adItem.filePath)) {
            // Beyond the missing ad file path, the bean must have special param "3" for any swap
            // to happen.
            if (programsBean != null && "3".equals(programsBean.getSpecialParam())) {
                if (isFocused) {
                    if (adDrawable2 != null) {
                        setImageDrawable(adDrawable2);
                    }
                } else {
                    // On focus loss, the first image returns if it has loaded.
                    if (adDrawable1 != null) {
                        setImageDrawable(adDrawable1);
                    }

                }
            }
        }
    }

    public void setIsTc(boolean isTc){
        this.isTc = isTc;
    }

    public void setLogoCallback(LogoCallback callback) {
        logoCallback = callback;
    }


    @Override
    public void upLoadButtonClick(Program program) {
        try {
            // A null programsBean or program throws; the catch drops it and no event is sent.
            Logger.log(TAG, "onClick: programsBean ===== " + programsBean.toString());

            // The substance id is reported, or the action URI when it is empty. The button name is
            // always empty on this path.
            sensorsButtonClick(TextUtils.isEmpty(program.getSubstanceid()) ? program.getL_actionUri()
                    : program.getSubstanceid(), programsBean.getContentType(), "", program.getSubstancename(), "CMS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoadButtonClick(AdBeanV2.AdspacesItem adItem) {
        try {
            Logger.log(TAG, "onClick: adEventContent ===== " + adItem.toString());
            if (adItem!=null){
                // If the event content parses to null, the content type, URI and action type stay
                // empty strings.
                Program program = JsonUtils.fromJson(adItem.eventContent, Program.class);
                String contentType = "";
                String uri = "";
                String actionType = "";
                if (program!=null){
                    contentType = program.getL_contentType();
                    uri = program.getL_actionUri();
                    actionType = program.getL_actionType();
                }
                // Example: an ad with an empty id and action URI X reports X.
                String id = TextUtils.isEmpty(adItem.id) ? uri : adItem.id;
                sensorsButtonClick(id,contentType,actionType, adItem.name, "广告系统");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 埋点
     *
     * @param subjectid   //专辑ID（sourceID），节目ID（programID），栏目ID（columnId）
     * @param contentype  //内容类型：专辑（contentID），节目（programID），栏目（columnId）
     * @param programname //内容名称
     */
    private void sensorsButtonClick(String subjectid, String contentype, String buttonname, String programname,String source) throws Exception {
        // Creating the bean here lets later focus changes pass the programsBean check.
        if (programsBean == null) {
            programsBean = new Program();
        }
        programsBean.setSubstanceid(subjectid);
        programsBean.setSubstancename(programname);
        // Filter screens get a filter-result event instead of the detail click. Set content
        // overrides the click's id, title and type, and sends an empty button name.
        if (getContext() instanceof BuildFilterActivity) {
            if (content!=null) {
                SensorTracker.trackFilterResult(getContext(),content.getContentID(),content.getTitle(),content.getContentType(),"","内容");
            }else {
                SensorTracker.trackFilterResult(getContext(),subjectid,programname,contentype,buttonname,"内容");
            }
        } else {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
            String codePageType = "详情页推荐位";
            if (getContext() instanceof SpecialActivity){
                codePageType = "专题页";
            }else if (getContext() instanceof UserCenterActivity){
                codePageType = "内容";
                if (sensorTarget != null) {
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", ""));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", "用户中心"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "用户中心"));
                }
            }
            // Sent with the "top_ad" tag and with source "CMS" or the ad-system label.
            SensorDetailViewLog.uploadHeadViewProgramClick(getContext(), content,"", codePageType, "top_ad", programsBean, source);
        }
    }

    /**
     * Must precede the position lookup to be used.
     */
    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public void setData(Content content) {
        this.content = content;
    }

    /**
     * Lets the host provide a logo view to hide; returning null is allowed.
     */
    public interface LogoCallback {

        View getLogoView();

    }
}
