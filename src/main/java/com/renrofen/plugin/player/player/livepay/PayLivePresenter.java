/*
 * Decides whether a live item may be played and reports the outcome to a PayLiveView. checkPayLive
 * validates the LiveInfo, takes a direct path for qualifying Tencent match content, and otherwise
 * calls the CMS pay-live check. On success it copies the response into the same LiveInfo,
 * configures the AdRemoteImpl singleton, and for Tencent-source items first fetches a sid through
 * fetchTencentSid before calling liveChkResult. The in-flight check request is kept in
 * requestExecutor so that cancelRequest can abort it.
 */
package com.renrofen.plugin.player.player.livepay;

import com.renrofen.action.ErrorCodes;
import android.content.Context;
import android.text.TextUtils;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.plugin.player.player.model.PayLivePermissionCheckBean;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.core.log.Logger;
import com.renrofen.util.EnvironmentInitializer;
import com.renrofen.util.JsonUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PayLivePresenter {
    private static final String TAG = "PayLiveContract";

    Context context;
    /**
     * Holds only the pay-live check request: checkPayLive sets it, and both of its callbacks and
     * cancelRequest clear it. The sid request in fetchTencentSid is not stored here, so
     * cancelRequest does not stop it.
     */
    Executor requestExecutor;
    /**
     * The callbacks in checkPayLive test this for null before use, so with a null view the network
     * result is dropped.
     */
    PayLiveView view;

    public PayLivePresenter(Context context,PayLiveView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A second call does nothing because the field is cleared after the first cancel.
     */
    public void cancelRequest(){
        if(requestExecutor != null){
            requestExecutor.cancel();
            requestExecutor = null;
        }
    }

    /**
     * Returns the Content tags for Content objects and "" for null or any other type; the two
     * helpers below follow the same rule for video class and video type.
     */
    private String extractTags(Object obj){
        if(obj == null){
            return "";
        }

        if(obj instanceof Content){
            return ((Content)obj).getTags();
        }

        return "";
    }

    private String extractVideoClass(Object obj){
        if(obj == null){
            return  "";
        }

        if(obj instanceof Content){
            return  ((Content)obj).getVideoClass();
        }

        return  "";
    }

    private String extractVideoType(Object obj){
        if(obj == null){
            return  "";
        }

        if(obj instanceof  Content){
            return ((Content)obj).getVideoType();
        }

        return "";
    }

    // Returns true when the Tencent match content is a VIP live and the result was delivered directly
    private boolean applyTxVipStatus(final LiveInfo liveInfo){
        // Returning false here does not stop checkPayLive, which goes on to issue the network
        // request.
        if(view == null){
            return false;
        }

        if(liveInfo.getInfo() == null || !(liveInfo.getInfo() instanceof MatchBean.TxMatchContent)){
            return false;
        }

        MatchBean.TxMatchContent info = (MatchBean.TxMatchContent)liveInfo.getInfo();

        // A non-empty live parameter list sends the item through the normal CMS check instead.
        List<LiveParam> liveParams = info.getLiveParam();
        if(liveParams != null && liveParams.size() > 0){
            return false;
        }

        // Only pay status "6" takes the direct path; the vip flag is forced to "3", and the
        // match's vip id is copied to both liveInfo and the match content.
        if("6".equals(info.getPayStatus())){
            liveInfo.setVipFlag("3");
            liveInfo.setVipProductId(info.getVipId());
             liveInfo.setTxVipLive(true);
            info.setVipProductId(info.getVipId());

            // Same ad setup as the success path of the CMS check: source "0" for Tencent-source
            // items, "1" otherwise, and empty category ids.
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            adRemote.setSeriesSubId(liveInfo.getContentId(),true);
            adRemote.setSource(liveInfo.tencentSource() ? "0" : "1");
            adRemote.setVideoType(extractVideoType(liveInfo.getInfo()));
            adRemote.setVideoClass(extractVideoClass(liveInfo.getInfo()));
            adRemote.setTag(extractTags(liveInfo.getInfo()));
            adRemote.setCategoryIds("");
            adRemote.setLive(true);
            // Unlike the validation error, this result is delivered synchronously on the caller's
            // thread, not posted to the main handler.
            view.liveChkResult(liveInfo);
            return true;
        }

        return false;
    }

    public void checkPayLive(final LiveInfo liveInfo){

        // A null LiveInfo, or an empty check UUID or content type, fails with code "80027" without
        // any request. The error is posted to the main thread, and view is read again when the
        // Runnable runs.
        if(liveInfo == null || TextUtils.isEmpty(liveInfo.getCheckUUID()) || TextUtils.isEmpty(liveInfo.getContentType())){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onChkError("80027", ErrorCodes.getMessageByCode("80027"));
                    }
                }
            });
            return;
        }

        // With a cached token the header becomes "Bearer <token>"; with no token an empty
        // authorization string is sent.
        String token = CacheManager.getUserStore().getToken();
        String authorization="";
        if(!TextUtils.isEmpty(token)){
            authorization="Bearer "+token;
        }
        // The authorization is computed before this check but is unused when the direct VIP path
        // succeeds.
        if (applyTxVipStatus(liveInfo)) {
            return;
        }

        requestExecutor =   CmsRequests.chkPayLivePlay(liveInfo.getCheckUUID(), liveInfo.getContentType(), liveInfo.getMultiplePerspectivesId(), authorization, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long cmsCode) {
                Logger.e(TAG,"onCmsResult: "+result);
                // Cleared first so a later cancelRequest does not act on a request that has
                // already finished.
                requestExecutor = null;
                if (view == null) {
                    return;
                }

                // An empty body reports "2003,001" while the environment is not initialized and
                // "80025" once it is.
                if (TextUtils.isEmpty(result)) {

                    if(!EnvironmentInitializer.getInstance().isInitialized()){
                        view.onChkError("2003,001", ErrorCodes.getMessageByCode("2003,001"));
                    }else{
                        view.onChkError("80025", ErrorCodes.getMessageByCode("80025"));
                    }

                    Logger.e(TAG, "调用鉴权接口后没有返回数据");
                    return;
                }

                PayLivePermissionCheckBean permissionCheckBean = null;
                permissionCheckBean = JsonUtils.fromJson(result, PayLivePermissionCheckBean.class);
                // A body that does not parse into the bean is treated like an empty one: "80025".
                if(permissionCheckBean == null){
                    view.onChkError("80025", ErrorCodes.getMessageByCode("80025"));
                    return;
                }

                // Any error code other than "0" is passed straight to the view together with the
                // server's own message.
                if (!TextUtils.equals("0", permissionCheckBean.getErrorCode())) {
                    view.onChkError(permissionCheckBean.getErrorCode(), permissionCheckBean.getErrorMessage());
                    return;
                }

                // If the response object is missing, liveInfo keeps its earlier values but still
                // goes through ad setup and result delivery below.
                if (permissionCheckBean.getResponse() != null) {
                    if(permissionCheckBean.getResponse().getLiveUrls()!= null && permissionCheckBean.getResponse().getLiveUrls().size() >0 ){
                        // The first URL entry is selected. When there are two or more entries,
                        // that first entry is also appended to the end, so [A, B] becomes [A, B,
                        // A] before the list is stored with index 0.
                        LiveUrls liveUrls = permissionCheckBean.getResponse().getLiveUrls().get(0);
                        liveInfo.setLiveUrls(liveUrls);
                        liveInfo.setLiveUrl(liveInfo.getMultipleLiveUrl().url);
                        if(permissionCheckBean.getResponse().getLiveUrls().size()>1){
                            permissionCheckBean.getResponse().getLiveUrls().add(liveUrls);

                        }
                        liveInfo.setLiveUrlsList(permissionCheckBean.getResponse().getLiveUrls());
                        liveInfo.setLiveUrlsIndex(0);
                    }

                    liveInfo.setFreeDuration(permissionCheckBean.getResponse().getFreeDuration());
                    // Only Tencent-source items keep the returned definition; for others it is
                    // cleared to "".
                    if (liveInfo.tencentSource()){
                        liveInfo.setDefinitionNewTV(permissionCheckBean.getResponse().getDefinition());
                    }else {
                        liveInfo.setDefinitionNewTV("");
                    }
                    liveInfo.setVipFlag(permissionCheckBean.getResponse().getVipFlag());
                    liveInfo.setLvChannelId(permissionCheckBean.getResponse().getLiveContentId());
                    liveInfo.setLvChannelName(permissionCheckBean.getResponse().getLiveContentTitle());
                    liveInfo.setVipProductId(permissionCheckBean.getResponse().getVipProductId());
                    liveInfo.setDefVipFlag(permissionCheckBean.getResponse().getDefVipFlag());
                    liveInfo.setDefPrdId(permissionCheckBean.getResponse().getDefPrdId());
                    liveInfo.setViewId(permissionCheckBean.getResponse().getViewId());
                    liveInfo.setPaidState(permissionCheckBean.getResponse().isPaidState());
                    liveInfo.setViewVipFlag(permissionCheckBean.getResponse().isViewVipFlag());
                    // Reset on every successful check, so a purchase flag from an earlier check
                    // does not carry over.
                    liveInfo.setBuyDefinition(false);
                }

                // Ads are configured only when content info is present, with the same values as
                // the direct VIP path.
                if(liveInfo.getInfo() != null){
                    AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
                    adRemote.setSeriesSubId(liveInfo.getContentId(),true);
                    adRemote.setSource(!liveInfo.tencentSource() ? "1" : "0");
                    adRemote.setVideoType(extractVideoType(liveInfo.getInfo()));
                    adRemote.setVideoClass(extractVideoClass(liveInfo.getInfo()));
                    adRemote.setTag(extractTags(liveInfo.getInfo()));
                    adRemote.setCategoryIds("");
                    adRemote.setLive(true);
                }

                // Tencent-source items report only after the sid request completes; all others
                // report immediately.
                if (liveInfo.tencentSource()){
                    fetchTencentSid(liveInfo);
                }else {
                    view.liveChkResult(liveInfo);
                }
            }

            @Override
            public void onCmsError(long cmsCode, @Nullable String error, @Nullable String message) {
                Logger.e(TAG, "onCmsError: " + message);
                requestExecutor = null;
                if (view == null) {
                    return;
                }

                // When the environment is not initialized, the CMS error code is replaced by
                // "2003,001". Otherwise the CMS error code is mapped to its message through
                // ErrorCodes.
                if(!EnvironmentInitializer.getInstance().isInitialized()){
                    view.onChkError("2003,001", ErrorCodes.getMessageByCode("2003,001"));
                }else{
                    view.onChkError(error, ErrorCodes.getMessageByCode(error));
                }
            }
        });
    }
    /**
     * Both outcomes end in liveChkResult. A non-empty sid replaces the live URL and is also stored
     * as the Tencent sid; a failed or empty response keeps the LiveInfo as the check left it.
     */
    public void fetchTencentSid(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }
        CmsRequests.getSid(liveInfo.getLiveId(), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long cmsCode) {
                Logger.e(TAG, "onCmsResult: " + result);
                TencentLiveData tencentLiveData = JsonUtils.fromJson(result, TencentLiveData.class);
                if (tencentLiveData != null && tencentLiveData.data != null && !TextUtils.isEmpty(tencentLiveData.data.sid)) {
                    liveInfo.setLiveUrl(tencentLiveData.data.sid);
                    liveInfo.setTencentLiveSid(tencentLiveData.data.sid);
                }
                view.liveChkResult(liveInfo);
            }

            @Override
            public void onCmsError(long cmsCode, @Nullable String error, @Nullable String message) {
                Logger.e(TAG, "onCmsError: ");
                view.liveChkResult(liveInfo);
            }
        });
    }

    /**
     * liveChkResult receives the same LiveInfo object passed to checkPayLive, updated in place.
     * onChkError receives either a local code such as "80025" or the code returned by the server.
     */
    public interface PayLiveView {
        void onChkError(String errcode,String errmessage);
        void liveChkResult(LiveInfo bean);
    }
}
