/*
 * Shows an image in the detail page's right-hand ad slot and reports clicks on it to analytics.
 * Two images load asynchronously. The first is displayed and makes the view visible; the second is
 * only kept for the focused state. Focus changes swap between them, but only when no ad item with
 * a file path is set and a program bean exists. Both click overloads feed one private method,
 * which writes the id and name into the shared programsBean, picks a page type from the hosting
 * context and sends a click event tagged "right_ad".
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
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.JsonUtils;

public class PosRightWindowView extends ADPOSWindowView {
    private static final String TAG = "PosRightWindowView";
    /**
     * Unfocused image. It is set by the first load's callback and restored when focus leaves.
     */
    private Drawable adDrawable1;
    /**
     * Focused image. Its load never displays it; only a later focus gain does.
     */
    private Drawable adDrawable2;
    /**
     * Page content passed to the click log. It stays null until setData is called, and null is
     * then passed on.
     */
    private Content content;

    public PosRightWindowView(Context context) {
        super(context);
    }

    public PosRightWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosRightWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getADPOS() {
        // Fixed slot key handed to the superclass; this view takes no position from outside.
        return "cbox_detailpage_rightpos";
    }

    @Override
    protected void getAdUrl(String url) {
        // A failed load is ignored, so adDrawable1 stays null and the view's visibility is not
        // changed.
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        adDrawable1 = resource;
                        setImageDrawable(adDrawable1);
                        // Visibility is raised only when the first image loads successfully.
                        PosRightWindowView.this.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {

                    }
                })
        );
    }

    @Override
    protected void getAdUrl2(String url) {
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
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
        // The superclass handler runs first, so any drawable set below is the last one applied.
        super.onFocusChange(view, isFocused);
        // Swapping needs both no usable ad file path and a non-null programsBean. A drawable that
        // has not finished loading is skipped, leaving the current image in place.
        if (adItem == null || TextUtils.isEmpty(adItem.filePath)) {
            if (programsBean != null) {
                if (isFocused) {
                    if (adDrawable2 != null) {
                        setImageDrawable(adDrawable2);
                    }
                } else {
                    if (adDrawable1 != null) {
                        setImageDrawable(adDrawable1);
                    }
                }
            }
        }
    }

    @Override
    public void upLoadButtonClick(Program program) {
        try {
            // A null programsBean or program throws here. The catch swallows it, so no click event
            // is sent.
            Logger.log(TAG, "onClick: programsBean ===== " + programsBean.toString());
            // The program's substance id is reported, falling back to its action URI when empty.
            // The content type comes from programsBean, not from the clicked program.
            sensorsButtonClick(TextUtils.isEmpty(program.getSubstanceid()) ? program.getL_actionUri()
                    : program.getSubstanceid(), programsBean.getContentType(), program.getSubstancename(), "CMS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoadButtonClick(AdBeanV2.AdspacesItem adItem) {
        try {
            // Event content is parsed as a Program. If parsing yields null, the content type and
            // URI stay empty strings.
            Program program = JsonUtils.fromJson(adItem.eventContent, Program.class);
            String contentType = "";
            String uri = "";
            if (program != null) {
                contentType = program.getL_contentType();
                uri = program.getL_actionUri();
            }
            // Example: an ad item with an empty id, whose event content has action URI X, reports
            // X as the id.
            String id = TextUtils.isEmpty(adItem.id) ? uri : adItem.id;
            sensorsButtonClick(id, contentType, adItem.name, "广告系统");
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
    private void sensorsButtonClick(String subjectid, String contentype, String programname, String dataSource) throws Exception {
        // Creating the bean here also makes later focus changes see a non-null programsBean, so
        // image swapping can start after the first click.
        if (programsBean == null) {
            programsBean = new Program();
        }
        // These writes change the shared bean, so its id and name reflect the most recent click.
        programsBean.setSubstanceid(subjectid);
        programsBean.setSubstancename(programname);
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        String codePageType = "详情页推荐位";
        // On special-topic pages the page type passed to the log call and the public property is changed.
        if (getContext() instanceof SpecialActivity) {
            codePageType = "专题页";
        }
        // The public property is set only when the SDK returns a target; the click log below is
        // sent either way.
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", codePageType));
        }
        // dataSource is "CMS" or the ad-system label, depending on which overload called in.
        SensorDetailViewLog.uploadHeadViewProgramClick(getContext(), content, "", codePageType, "right_ad", programsBean, dataSource);
    }


    /**
     * Call before a click so the log carries page content.
     */
    public void setData(Content content) {
        this.content = content;
    }
}
