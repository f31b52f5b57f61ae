/*
 * Shows a full-screen advertising popup over an Activity. It asks AdDispatcher for a "popup" ad,
 * either once for a given column id or each time the navigation reports a new page id, resolves
 * the reply into an AdBeanV2.AdspacesItem, and picks an image, native video or alpha (3D) video
 * path by the item's type. Every path opens the window through the private show(Context, View,
 * int, int, AdFinishCallback) overload and runs a per-second countdown in the tip label. Closing
 * goes through destroy, which reports completion to the AdFinishCallback unless told the window is
 * being torn down for good. A static showed flag and a static list of weakly held
 * PopupShowCallback listeners let other screens know whether a popup is up, and setShowEnable can
 * suppress showing and later replay a suppressed navigation request.
 */
package tv.newtv.cboxtv.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrofen.AdPlayerView;
import com.renrofen.AppContextHolder;
import com.renrofen.NavigationListener;
import com.renrofen.TimeUtil;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.callback.NavigationChange;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.AdPlayerFactory;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;
import com.renrofen.tvlog.Log;
import com.renrofen.util.ActivityUtils;
import com.renrofen.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.Navigation;
import com.renrofen.action.ActionRouter;
import tv.newtv.plugin.mainpage.R;

public class BullyingScreenAdPopupWindow extends PopupWindow {
    View popView;
    private ImageView imageView;
    private static final String TAG = "BullyingScreenAdPopupWi";
    /**
     * Seconds left in the image countdown; loaded from playTime and decremented once per handler
     * tick until it reaches zero.
     */
    private int time = 0;
    private TextView tvTime;
    private TextView tvAd1,tvAd2;
    /**
     * Tip text shown with the countdown; when null, the countdown label is hidden.
     */
    private String tip;
    /**
     * Click list passed together with event to ActionRouter when the user presses OK.
     */
    private List<String> click;

    /**
     * Action content of the current ad; an empty value makes OK do nothing.
     */
    private String event;
    private AdPlayerView videoView = null;//native广告播放器
    private FrameLayout frameLayout;
    private AlphaVideoView alphaVideoView = null;//3D视频播放广告器
    private NavigationChange change;
    private String currentId;
    /**
     * Completion callback used by destroy(); cleared only by destroy(true).
     */
    private AdFinishCallback onRequestAdResult;
    /**
     * Set when showing was turned off within two seconds of setAd, so turning it back on replays
     * the navigation request.
     */
    private boolean requestOnce;//请求过一次广告
    //视频广告监测
    private AdDispatcher.AdSession adUpload;
    /**
     * Content from the last setAd call; consumed by setShowEnable(false).
     */
    private String adEventContent;
    /**
     * Time of the last setAd call, compared against a 2000 ms window in setShowEnable.
     */
    private long setAdEventTime;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentTime = 0;
            if (msg.what == VIDEO_3D_TYPE) {

                if (alphaVideoView!=null){
                    currentTime=alphaVideoView.getCurrentPosition();
                }
                //视频播放 上报时间
                int code=msg.arg1-currentTime/1000;
                if (code==0){
                    code=1;
                }
                // Reports whole seconds played to the ad session on every tick.
                if (adUpload!=null){
                    adUpload.onCode(currentTime/1000);
                }
                Log.e(TAG, "handleMessage: "+msg.arg1+","+currentTime );

                setRightText(tip,code);
                // A new message carries the same total forward, because the Looper recycles msg
                // once handling returns.
                Message nextTick=handler.obtainMessage();
                nextTick.what=VIDEO_3D_TYPE;
                nextTick.arg1=msg.arg1;
                handler.sendMessageDelayed(nextTick,1000);
                return;
            }

            // For image ads with playTime 3, the label shows 3, 2, 1 on successive ticks, and the
            // fourth tick, about three seconds in, calls destroy.
            if (time > 0) {
                setRightText(tip,time);
                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                destroy();
            }
        }
    };

    /**
     * what code for 3D video ticks; any other what value is handled as an image-countdown tick.
     */
    private static final int VIDEO_3D_TYPE = 2;

    //本品检测3D窗口是否弹出回调
    public interface PopupShowCallback {
        //显示
        void onShown();

        //隐藏
        void onHidden();
    }

    /**
     * Told when a request ends without anything shown, and by destroy(false) when a shown popup
     * closes.
     */
    public interface AdFinishCallback {
        void onFinish();
    }

    /**
     * Static and shared by all instances: set by any instance that shows its window, cleared by
     * any instance's destroy.
     */
    public static boolean showed = false;
    /**
     * Listeners are held weakly, so registering here does not keep a screen alive; cleared entries
     * are pruned in addCallBack.
     */
    private static List<WeakReference<PopupShowCallback>> callbacks = new ArrayList<>();

    //添加计回调
    public static void addCallBack(PopupShowCallback callBack) {
        //先检测是否存在这个值了
        if (callBack != null && !contains(callBack)) {
            callbacks.add(new WeakReference<>(callBack));
            // A listener registered while a popup is already up is told at once, so it does not
            // miss the earlier onShown.
            if(showed){
                callBack.onShown();
            }
        }
        // Prunes entries whose referent was collected on every call, even when nothing was added.
        removeNull();
    }

    /**
     * Removes only the first entry holding this exact instance; compares by identity, not equals.
     */
    public static void removeCallBack(PopupShowCallback callBack) {
        if (callBack == null) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            PopupShowCallback callback = callbacks.get(i).get();
            if (callback == callBack) {
                callbacks.remove(i);
                return;
            }
        }
    }

    /**
     * Identity check against live referents; a cleared entry never matches a non-null argument.
     */
    private static boolean contains(PopupShowCallback callBack) {
        for (int i = 0; i < callbacks.size(); i++) {
            PopupShowCallback callback = callbacks.get(i).get();
            if (callback == callBack) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips cleared references but leaves them in the list.
     */
    private static void callbackShow(boolean isShow) {
        for (int i = 0; i < callbacks.size(); i++) {
            PopupShowCallback callback = callbacks.get(i).get();
            if (callback != null) {
                if (isShow) {
                    callback.onShown();
                } else {
                    callback.onHidden();
                }
            }
        }
    }

    private static void removeNull() {
        for (int i = 0; i < callbacks.size(); i++) {
            PopupShowCallback callback = callbacks.get(i).get();
            if (callback == null) {
                callbacks.remove(i);
                // Steps back after removal so the element shifted into index i is also checked.
                i--;
            }
        }
    }

    //指定当前页面和请求完成回调
    public BullyingScreenAdPopupWindow(Context context, View holder, String currentId, AdFinishCallback callback) {
        // Requests the ad for the given column at once; no navigation listener is attached, so
        // change stays null and setShowEnable cannot replay a request.
        onRequestAdResult = callback;
        // The context must be an Activity or this cast throws; the content frame found here hosts
        // the native video player.
        frameLayout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        this.currentId = currentId;
        requestActivityAd(context, holder, currentId, callback);
    }

    /**
     * Instead of requesting at once, listens to navigation: each new non-empty page id triggers
     * requestAd, and because currentId starts null the first id always does.
     */
    public BullyingScreenAdPopupWindow(Context context, View holder, AdFinishCallback callback) {
        onRequestAdResult = callback;
        frameLayout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        NavigationListener controller = Navigation.get();
        change = new NavigationChange() {
            @Override
            public void onChange(String id) {
                // An empty id is only logged; the callback is not told.
                if (TextUtils.isEmpty(id)) {
                    Logger.e(TAG, "导航数据为空");
                    return;
                }
                Log.e(TAG, "onChange: " + id);
                // Only a change of page id starts a request; reporting the same id again finishes
                // the callback right away.
                if (!TextUtils.equals(currentId, id)) {
                    currentId = id;
                    requestAd(context, holder, currentId, callback);
                    panelPageId = id;
                } else if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onTitleChange(String title) {

            }

            @Override
            public void onScrollStateChange(int scrollState) {

            }
        };
        // The listener stays attached until destroy(true) detaches it.
        controller.attach(change);
    }

    private String panelPageId = "";

    public void requestActivityAd(Context context, View holder, String currentId,
                                  AdFinishCallback callback) {
        AdDispatcher.newRequest().setAt("popup").setColumn(currentId).setApiVersion("2.0").execute(new AdListener2() {
            @Override
            public void onAdResult(String result) {
                Logger.e(TAG, "requestActivityAd onAdResult: " + result);
                // A window already on screen is kept, and this result is dropped without showing a
                // second ad.
                if (isShowing()) {
                    //广告请求完毕
                    if (!isShowing() && callback != null) {
                        callback.onFinish();
                    }
                    return;
                }

                // Resolves the reply into one ad item; null means no usable ad and ends in
                // onFinish.
                AdBeanV2.AdspacesItem item = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().resolve(result, 11);
                if (item != null) {
                    event = item.eventContent;
                    click = item.click;
                    adUpload = AdDispatcher.getInstance().createSession(item);
                    tip = item.tip;
                    // With showing turned off, the request still counts as finished.
                    if (!showEnable) {
                        Logger.e(TAG, "show: showEnable true");
                        //广告请求完毕
                        if (callback != null) {
                            callback.onFinish();
                        }
                        return;
                    }
                    // Native video and image ads start the upload session before showing; the 3D
                    // path does not call start and only feeds position through onCode.
                    if ("video".equals(item.type)) {
                        adUpload.start();
                        showVideo(item, context, holder, callback);
                    } else if ("video3d".equals(item.type)) {
                        // 3D ads are skipped, with onFinish, when isAdMediaPlayerBlack returns
                        // true.
                        if ((!SystemConfig.getDmlCenter().isAdMediaPlayerBlack())) {
                            show3DVideo(item, context, holder, callback);
                        } else {
                            //广告请求完毕
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    } else {
                        // Image ads need a file path; without one the request just finishes.
                        if (!TextUtils.isEmpty(item.filePath)) {
                            adUpload.start();
                            show(item, context, holder, currentId, callback);
                        } else {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onAdError(String errorCode, String exception) {
                // A failed request finishes the callback the same way as an empty one.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void requestAd(Context context, View holder, String id, AdFinishCallback callback) {
        // Same flow as requestActivityAd, but asks for the current panel instead of a column and
        // guards against stale page ids.
        AdDispatcher.newRequest().setAt("popup").putPanel().setApiVersion("2.0").execute(new AdListener2() {
            @Override
            public void onAdResult(String result) {
                Logger.e(TAG, "onAdResult: " + result);
                // The page may have changed while the request was in flight; a reply for an old
                // id, or one arriving while a popup is up, is discarded, and onFinish runs only
                // when nothing is showing.
                if (!TextUtils.equals(id, currentId) || isShowing()) {
                    Logger.log(TAG, "panel id is change:" + id + "," + currentId + ",isShowing()" + isShowing());
                    if (!isShowing()) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    return;
                }

                AdBeanV2.AdspacesItem item = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().resolve(result, 11);

                if (item != null) {
                    event = item.eventContent;
                    click = item.click;
                    adUpload = AdDispatcher.getInstance().createSession(item);
                    tip = item.tip;
                    if (!showEnable) {
                        Logger.e(TAG, "show: showEnable true");
                        //广告请求完毕
                        if (callback != null) {
                            callback.onFinish();
                        }
                        return;
                    }

                    if ("video".equals(item.type)) {
                        adUpload.start();
                        showVideo(item, context, holder, callback);
                    } else if ("video3d".equals(item.type)) {
                        if ((!SystemConfig.getDmlCenter().isAdMediaPlayerBlack())) {
                            show3DVideo(item, context, holder, callback);
                        } else {
                            //广告请求完毕
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.filePath)) {
                            adUpload.start();
                            show(item, context, holder, id, callback);
                        } else {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    }
                    // Returns here so the fall-through onFinish below runs only when no item was
                    // resolved.
                    return;
                }

                //广告请求完毕
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAdError(String errorCode, String exception) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Updates the countdown label; does nothing before show() has inflated the layout.
     */
    private void setRightText(String tip,int sec){
        if (tvTime==null){
            return;
        }
        // A null tip hides the label but is still passed on to AdBeanV2.setAdRightTipView.
        if (tip==null){
            tvTime.setVisibility(View.GONE);
        }
        AdBeanV2.setAdRightTipView(tip,sec,tvTime);
    }
    //普通图片广告
    private void show(final AdBeanV2.AdspacesItem item, final Context context, final View holder, final String id, final AdFinishCallback callback) {
        // A missing or non-positive play time defaults to five seconds; all three paths apply the
        // same default.
        if (item.playTime <= 0) {
            item.playTime = 5;
        }
        if (!TextUtils.isEmpty(item.filePath)) {
            Logger.e(TAG, "show: ");
            // The first load goes into a plain target only to learn the image size; the window
            // opens only after it succeeds.
            Glide.with(MainPageHelper.getContext()).load(item.filePath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Rechecks for staleness because the page may change, or another popup may
                    // open, while the image loads.
                    if (!TextUtils.equals(id, currentId) || isShowing()) {
                        Logger.log(TAG, "panel id is change:" + id + "," + currentId + ",isShowing()" + isShowing());
                        if (!isShowing()) {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                        return;
                    }
                    show(context, holder, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), callback);

                    if (null != imageView) {
                        checkVisibleByType(item);
                        // Sizes the ImageView from the drawable's intrinsic size, passed through
                        // ActivityUtils.dp2px, before loading the same file into it.
                        ViewGroup.LayoutParams param = imageView.getLayoutParams();
                        param.width = (int) ActivityUtils.dp2px(context, resource.getIntrinsicWidth());
                        param.height = (int) ActivityUtils.dp2px(context, resource.getIntrinsicHeight());
                        imageView.setLayoutParams(param);
                        Glide.with(MainPageHelper.getContext()).load(item.filePath).into(imageView);
                        // Starts the image countdown; the first tick shows the full time without
                        // waiting a second.
                        time = item.playTime;
                        handler.sendEmptyMessage(0);
                        Logger.e(TAG, "onSuccess: " + resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight() + time + "," + BullyingScreenAdPopupWindow.this);
                    } else {
                        Logger.e(TAG, "onSuccess: null == imageView");
                    }

                }
            });
        } else {
            dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    //不按广告类型调整控件显示
    private void checkVisibleByType(AdBeanV2.AdspacesItem item) {
    }


    //3D视频广告
    private void show3DVideo(AdBeanV2.AdspacesItem item, final Context context, final View holder, AdFinishCallback callback) {
        if (item.playTime <= 0) {
            item.playTime = 5;
        }

        if (!TextUtils.isEmpty(item.filePath)) {
            Logger.e(TAG, "show3DVideo: ");
            // Opens the window before looking up the player, since popView exists only after
            // show() inflates it.
            show(context, holder, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), callback);
            alphaVideoView = popView.findViewById(R.id.video_alpha_view);
            alphaVideoView.setVisibility(View.VISIBLE);
            // The player gets a LifecycleOwner whose Lifecycle ignores observers, so its release
            // depends on destroy().
            alphaVideoView.initPlayer(context, new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    return new Lifecycle() {
                        @Override
                        public void addObserver(@NonNull LifecycleObserver observer) {
                        }

                        @NonNull
                        @Override
                        public State getCurrentState() {
                            return null;
                        }

                        @Override
                        public void removeObserver(@NonNull LifecycleObserver observer) {
                        }
                    };
                }
            }, null, new com.renrofen.alpha_player.PlayerMonitor() {
                @Override
                public void onError(boolean forceFinish, @NonNull String text, int event_type, int mplayer_type, @NonNull String errorInfo) {
                    Logger.log(TAG, "errorMonitor(), state: " + forceFinish + ", playType = " + text + ", what = " + event_type + ", extra = " + mplayer_type + ", errorInfo = " + errorInfo);
                    // Any playback error closes the popup through destroy().
                    destroy();
                }
            });
            alphaVideoView.attachView();
            alphaVideoView.startVideo(item.filePath);
            checkVisibleByType(item);
            setRightText(item.tip,item.playTime);
            // Removes the popup background so only the video covers the page.
            popView.setBackgroundResource(0);

            // Starts the 3D ticks, with the total play seconds in arg1.
            Message msg=handler.obtainMessage();
            msg.what=VIDEO_3D_TYPE;
            msg.arg1=item.playTime;
            handler.sendMessage(msg);

        } else {
            dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }


    //原生广告播放
    private void showVideo(AdBeanV2.AdspacesItem item, Context context, View holder, AdFinishCallback callback) {
        if (item.playTime <= 0) {
            item.playTime = 5;
        }
        if (!TextUtils.isEmpty(item.filePath)) {
            Logger.e(TAG, "show: ");
            // Opens the window first so imageView exists when prepareVideoView hides it.
            show(context, holder, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), callback);
            checkVisibleByType(item);
            setRightText(item.tip,item.playTime);

            popView.setBackgroundResource(0);
            prepareVideoView(item.filePath,item.tip);

        } else {
            dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    //原生广告播放
    public void prepareVideoView(String url,String tip) {
        // Needs the Activity content frame captured in the constructor; the player is added there,
        // not to the popup's own view.
        if (frameLayout == null) {
            return;
        }
        // The player is created and attached once, then reused; destroy() detaches, releases and
        // clears it.
        if (videoView == null) {
            // 创建AdPlayerView对象
            videoView = AdPlayerFactory.createAdPlayerView(AppContextHolder.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setCallback(new ADPlayerCallBack() {
                @Override
                public void onTimeAD(int time, int duration) {
                    // Remaining is duration minus time as reported by the player, with 0 shown as
                    // 1; e.g. duration 15 and time 10 show 5.
                    int code=duration-time;
                    if (code==0){
                        code=1;
                    }
                    setRightText(tip,code);
                }


                @Override
                public void videoPlayComplete() {
                    // End of playback closes the popup and reports completion.
                    destroy();
                }
            });
            videoView.setLayoutParams(params);
            if (null != frameLayout) {
                frameLayout.addView(videoView, params);
            }
            // Raised above the other children of the content frame.
            videoView.bringToFront();
        }

        // Hides the image so only the video shows; imageView must already be set by show().
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setDataSource(url);
        videoView.play();
    }


    /**
     * Shared step of every path: inflates the layout, sizes the window (always to the full screen
     * in the callers here), centers it over holder, then sets showed and tells every listener.
     */
    private void show(Context context, View holder, int width, int height, AdFinishCallback callback) {
        // Checked again because showing can be turned off between the request and a delayed image
        // load.
        if (!showEnable) {
            Logger.e(TAG, "show: showEnable true");
            //广告请求完毕
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        popView = LayoutInflater.from(context).inflate(R.layout.layout_bullying_screen_ad_pop, null);
        imageView = popView.findViewById(R.id.image);
        tvTime = popView.findViewById(R.id.tv_time);

        setContentView(popView);
        Logger.e(TAG, "show: " + width + "," + height);
        setWidth(width);
        setHeight(height);

        // A BitmapDrawable with no bitmap draws nothing, so the window still has a background
        // object without a visible fill.
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(holder, Gravity.CENTER, 0, 0);
        showed = true;
        callbackShow(true);
    }


    /**
     * Records ad event content and its time; a setShowEnable(false) within two seconds of this
     * marks the navigation request for replay.
     */
    public void setAd(String content) {
        adEventContent = content;
        setAdEventTime = TimeUtil.currentTimeMillis();
    }

    private boolean showEnable = true;

    /**
     * Turning showing off within 2000 ms of setAd with content consumes that content and sets
     * requestOnce; turning it back on with requestOnce set replays the last page id through the
     * navigation listener.
     */
    public void setShowEnable(boolean enable) {
        showEnable = enable;
        Log.e(TAG, "setShowEnable: " + enable +adEventContent);
        if (!enable && !TextUtils.isEmpty(adEventContent)) {
            if(TimeUtil.currentTimeMillis()-setAdEventTime<2000) {
                requestOnce = true;
                adEventContent = "";
                setAdEventTime = 0;
            }
        } else {
            if (enable && requestOnce) {
                if (change!=null){
                    requestOnce = false;
                    // currentId is blanked first because onChange ignores an id equal to
                    // currentId; e.g. with currentId "a" it becomes "", and onChange("a") then
                    // calls requestAd again.
                    String Id = currentId;
                    currentId = "";
                    change.onChange(Id);
                }
            }
        }
    }

    /**
     * Actions run only on key release, while every listed key is reported as consumed on both
     * press and release, so the page beneath does not react to them while events come here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    execEvent();
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    destroy();
                    break;
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            default:
                return false;
        }
    }


    /**
     * OK routes the ad's event and click list, then closes the popup; with no event it does
     * nothing and the popup stays.
     */
    private void execEvent() {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        ActionRouter.route(event, click);

        destroy();
    }

    public void destroy() {
        destroy(false);
    }

    /**
     * Tears down in a fixed order: stop all ticks first so none touches released views, dismiss
     * the window, then release whichever players exist. isDestroy true drops the completion
     * callback and detaches the navigation listener for good; false reports completion and keeps
     * listening for the next page.
     */
    public void destroy(boolean isDestroy) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//清除所有消息回调
        }
        dismiss();

        // Removes the native player from the content frame it was added to before releasing it.
        if (videoView != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            videoView.release();
            videoView = null;
        }

        if (alphaVideoView != null) {
            alphaVideoView.detachView();
            alphaVideoView.release();
        }
        if (isDestroy) {
            onRequestAdResult=null;
            if (change != null) {
                Navigation.get().detach(change);
                change = null;
            }
        } else if (onRequestAdResult != null) {
            onRequestAdResult.onFinish();
        }
        // Clears the shared flag and tells every live listener the popup is hidden.
        showed = false;
        callbackShow(false);
    }
}
