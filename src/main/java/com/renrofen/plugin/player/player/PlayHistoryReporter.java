package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.AppContext;
import com.renrofen.ChannelActionsManager;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.utils.KJBroadcastSender;
import com.renrofen.core.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.player.player.report.PlayEventReporter;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.action.ActionRouter;
import com.renrofen.tvlog.Log;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.usercenter.utils.UserCenterConverter;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.VersionUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;

/**
 * Lazily created singleton that turns player stop and finish events into history writes and
 * broadcasts. The debounce state in lastCallTime and lastPlayState is shared by every caller.
 */
@NBSInstrumented
public class PlayHistoryReporter {
    private final static String TAG = "PlayerObserverPlayer";
    private static PlayHistoryReporter instance;
    public static final String ADD_RECORD_ACTION = "com.tv.playrecord.add.to.konka.videorecords";

    private int lastPlayState = -1;

    /**
     * Synchronized so that two threads asking at the same moment cannot create two instances and
     * split the debounce state.
     */
    public synchronized static PlayHistoryReporter getInstance(){
        if(instance == null){
            instance = new PlayHistoryReporter();
        }
        return instance;
    }

    /**
     * 防抖标记
     */
    private Long lastCallTime = 0L;

    /**
     * Debounce gate shared by onFinish and addLbHistory. It passes when more than 5000 ms have
     * gone by since the previous call, or when the pending play event is "playContinue". The
     * initial value of 0 lets the first call through. A pass also clears the pending event, so it
     * bypasses the window only once.
     */
    private boolean isDelayExpired() {
        boolean seekFerquent = TextUtils.equals(PlayEventReporter.getPlayEvent(), "playContinue");
        boolean isExpireDelay = System.currentTimeMillis() - lastCallTime > 5000 || seekFerquent;
        if(isExpireDelay){
            PlayEventReporter.setPlayEvent("");
        }
        // Every call, passing or not, restarts the 5 s window, so calls spaced 3 s apart keep
        // failing after the first. This runs after the comparison; moving it above would make the
        // difference near zero and block every call.
        lastCallTime = System.currentTimeMillis();
        Logger.d("isExpireDelay = " + isExpireDelay);
        return isExpireDelay;
    }

    /**
     * Entry point when playback stops. It drops abnormal events, applies the debounce, and for
     * some types looks up a title and image before recording. For "CP" content the record is
     * written in a CMS callback, so history may not be written yet when this returns.
     */
    public void onFinish(Content content, int index, int position, int duration, int playState) {
        // State 4 with no progress is never recorded. Watch duration is still reported, but only
        // for the first of consecutive such events, tracked through lastPlayState.
        if (position <= 0 && playState == 4) {// 拦截不正常的PlayState
            Log.d(TAG, Log.getStackTraceString(new Throwable("xxxxx" + position)));
            if(lastPlayState != 4){
                UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("position <= 0"));
            }

            lastPlayState = playState;
            Logger.e(TAG, "被拦截onFinish: " + position);
            return;
        }
        // Set before the debounce, so an event that gets debounced still counts as the last state
        // seen.
        lastPlayState = playState;
        // A call within 5 s of the previous one only reports watch duration and writes no history.
        if(!isDelayExpired()){
            Logger.e(TAG, "onFinish: ");
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("起播未达到5s"));
            return;
        }
        // For "CP" content with linked IDs, the first entry of the '|'-separated list is fetched,
        // and its vertical image and title go into the record. For example, "A1|B2" fetches A1.
        // Content with no linked IDs is recorded as it is.
        if ("CP".equals(content.getContentType())) {
            if (TextUtils.isEmpty(content.getCsContentIDs())) {
                recordHistory(content, index, position, duration, playState);
                return;
            }
            String mainID = content.getCsContentIDs().split("\\|")[0];
            try {
                // If getContent throws, the exception is logged and nothing is recorded for this
                // event.
                CmsRequests.getContent(mainID, true, new CmsResultCallback() {
                    @Override
                    public void onCmsError(long code, String Message, String body) {
                        // A CMS error still records history, using the content's own title and
                        // image.
                        recordHistory(content, index, position, duration, playState);
                    }

                    @Override
                    public void onCmsResult(String result, long code) {
                        ModelResult<Content> r = JsonUtils.fromJsonType(result,
                                new TypeToken<ModelResult<Content>>() {
                                }.getType());
                        if (r != null && r.isOk()) {
                            Content c = r.getData();
                            if (c != null) {
                                // These setters change the caller's Content object, so the new
                                // title and image stay on it after this call.
                                content.setVImage(c.getVImage());
                                content.setTitle(c.getTitle());
                            }
                        }
                        recordHistory(content, index, position, duration, playState);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
            }
        } else if ("TX-PG".equals(content.getContentType())) {
            // "TX-PG" entries are always recorded at index 0, whatever index the player passed.
            recordHistory(content, 0, position, duration, playState);
        } else if (TextUtils.isEmpty(content.getContentID())
                && content.getData() != null
                && content.getData().size() > index) {

            SubContent subContent = content.getData().get(index);
        } else {
            recordHistory(content, index, position, duration, playState);
        }
    }

    private PlayHistoryReporter() {
    }

    /**
     * Writes or broadcasts one history entry. "CT" and "TX-CT" content is never recorded.
     * Exceptions from any step are logged and swallowed here, so they never reach the player.
     */
    private void recordHistory(Content content, int index, int position, int duration, int playState) {
        try {
            if (content != null && (TextUtils.equals(content.getContentType(), "CT")
                    || TextUtils.equals(content.getContentType(), "TX-CT"))) {
                return;
            }
            if (content != null && content.getTencentSubList() != null && content.getTencentSubList().get(index) != null) {
                if ("YSZQ".equals(content.getTencentSubList().get(index).newContentType)) {
                    String vid = content.getTencentSubList().get(index).vid;
                }
            }

            // 停止播放播放，调用历史记录接口
            if (playState != 4) {
                // Any state other than 4 only sends the broadcast; nothing is written to the user
                // center.
                Logger.e(TAG, "发送Nova历史记录: " + playState);
                KJBroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);
            } else {
                Logger.d("receive addHistory...");
                // State 4 writes the record to the user center. The launcher broadcast below goes
                // out at once, without waiting for this write. The record-list refresh and the
                // other two reports run only on success.
                UserCenterService.INSTANCE.addPlayRecord(content, index, position, PointWatchDurationUtils.getPlayTime("节目集"),
                        new UCCallback() {
                            @Override
                            public void onSuccess(@Nullable String s) {
                                Logger.debug(TAG, "写入历史记录成功");
                                UserCenterUtils.getRecordList("3");
                                KJBroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);
                                ChannelActionsManager.getChannelActions().addHistory(content, index, position, duration, playState);
                            }

                            @Override
                            public void onFailed(@NotNull ResultBean result) {
                                // A failed write is only logged and is not retried.
                                Logger.debug(TAG, "添加历史记录失败，原因：" + result.toString());
                            }
                        });

                sendLauncherHistory(content, index, position, duration, playState);
            }

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void onReset() {
        // Nothing
    }


    public void launchPlayer(Context mContent, String category, String source, String values, String loccode) {
        ActionRouter.routeUri(mContent, category, source, values, loccode);
    }


    public void loadRecord(Content content, UCCallback callback) {
        UserCenterService.INSTANCE.addCollection(content, 0, callback);
    }

    /**
     * Records history for an item known only by its alternate ID. It shares the 5 s debounce with
     * onFinish, so a call soon after a finish event is dropped silently. The entry is written with
     * index, position and duration set to 0.
     */
    public void addLbHistory(String alternateID, int playState) {
        if (!isDelayExpired()) {
            return;
        }
        // This is checked after the debounce, so an empty ID still restarts the 5 s window.
        if (TextUtils.isEmpty(alternateID)) {
            Logger.e("LauncherApplication", "addLBHistory alternateID is Empty");
            return;
        }

        try {
            CmsRequests.getContent(alternateID, true, new CmsResultCallback() {
                // CMS errors are ignored, and no history is written.
                @Override
                public void onCmsError(long code, String Message, String body) {
                }

                @Override
                public void onCmsResult(String result, long code) {
                    ModelResult<Content> r = JsonUtils.fromJsonType(result,
                            new TypeToken<ModelResult<Content>>() {
                            }.getType());
                    if (r != null && r.isOk()) {
                        Content c = r.getData();
                        if (c != null) {
                            recordHistory(c, 0, 0, 0, playState);
                        }
                    } else if (r != null) {
                        Logger.e("Player", "addLbHistory Failed: code=" + r.getErrorCode() + " desc = " + r.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    public void removeRecord(Content content, UCCallback callback) {
        UserCenterService.INSTANCE.deleteHistory(content == null ? null : UserCenterConverter.beanToPageBean(UserCenterConverter.contentToBean(content)), callback);
    }


    public void openDetails(Context mContext, String contentType, String contentID, String errorCode) {
        ActionRouter.openDetails(mContext, contentType, contentID, "OPEN_DETAILS");
    }

    public Activity getCurrentActivity2() {
        return ActivityStacks.get().getCurrentActivity();
    }

    /**
     * Builds the intent for the full-screen player. When the current activity has a sensor target,
     * playSource is set by whether the current activity is MainActivity. The target's key goes
     * into the "sensorKey" extra. Without a target the intent carries no sensor data.
     */
    public Intent createPlayerIntent() {
        Intent intent = new Intent(AppContext.mApplication, NewTvPlayerV2Activity.class);
        ISensorTarget target = SensorDataSdk.getSensorTarget(getCurrentActivity2());
        if (target != null) {
            if (getCurrentActivity2() instanceof MainActivity) {
                SensorDataSdk.PubData data = new SensorDataSdk.PubData("playSource", "推荐位播放器");
                target.setPubValue(data);
            } else {
                SensorDataSdk.PubData data = new SensorDataSdk.PubData("playSource", "其他");
                target.setPubValue(data);
            }
            SensorDataSdk.setNextSensorValue("playSource");
            intent.putExtra("sensorKey", target.getSensorKey());
        }
        return intent;
    }


    public boolean isVip2() {
        return UserStatus.getInstance().isVip();
    }

    /**
     * 广播播放记录及详情页跳转参数
     */
    private void sendDetailsIntent(Content content, int subContentIndex, int position, int duration) throws JSONException {
        Intent intent = new Intent(ADD_RECORD_ACTION);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("playState", 4);
        intent.putExtra("videoId",content.getContentID());
        intent.putExtra("videoName",content.getTitle());
        intent.putExtra("videoImgUrl",content.getVImage());
        intent.putExtra("videoType",content.getVideoType());
        intent.putExtra("currentPosition", position);
        intent.putExtra("duration", duration/1000);

        if(content.getData() != null && content.getData().size()>subContentIndex){
            SubContent report = content.getData().get(subContentIndex);
            intent.putExtra("episodeId",report.getContentUUID());
            intent.putExtra("episodeName",report.getTitle());
            intent.putExtra("episodeCount", content.getData().size());
        }
        intent.putExtra("packageName",AppContext.getContext().getPackageName());
        intent.putExtra("startType", 0);
        intent.putExtra("action", "tv.newtv.cboxtv.SplashActivity");
        intent.putExtra("paramType", 1);
        JSONObject json = new JSONObject();
        json.put("action", "OPEN_DETAILS|"+content.getContentType());
        json.put("params", "id="+content.getContentID());
        intent.putExtra("paramsJson", json.toString());
        Logger.e(TAG, "addHistory: "+intent+","+content.getContentID()+","+content.getTitle()+","+content.getVImage()+","+content.getVideoClass()+","+content.getContentType()+","+content.getContentID()+",paramsJson:"+json.toString());
        AppContext.getContext().sendBroadcast(intent);
    }

    /**
     * Broadcasts a history entry with action "cn.ott.history.add.tolauncher". It is only reached
     * for playState 4.
     */
    private void sendLauncherHistory(Content content, int index, int position, int duration, int playState) {
        Logger.info("OrbitLauncher", "addHistory: index==" + index);
        Logger.info("OrbitLauncher", "addHistory: position==" + position);
        Logger.info("OrbitLauncher", "addHistory: duration==" + duration);
        Logger.info("OrbitLauncher", "addHistory: playInfo==" + content.toString());
        Logger.info("OrbitLauncher", "addHistory: playState==" + playState);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("title", content.getTitle());
        bundle.putString("hLogo", content.getHImage());
        bundle.putString("vLogo", content.getVImage());
        // The intent URI reopens this app's detail page for the content. The '|' and '=' are
        // percent-encoded as %7C and %3D. For example, type "PS" and ID "123" give
        // S.action=OPEN_DETAILS%7CPS and S.params=id%3D123. The flag 0x10000000 is
        // Intent.FLAG_ACTIVITY_NEW_TASK.
        String uri = "#Intent;launchFlags=0x10000000;"
                + "component=com.renrofen.cboxtv/tv.newtv.cboxtv.SplashActivity;"
                + "S.action=OPEN_DETAILS%7C" + content.getContentType()
                + ";S.params=id%3D" + content.getContentID()
                + ";end";
        bundle.putString("Uri", uri);
        bundle.putString("appName", VersionUtil.getAppName(AppContext.getContext()));
        bundle.putString("contentId", content.getContentID());
        // Sent as "position/duration" in the player's units. For example, 30 and 1800 give
        // "30/1800".
        bundle.putString("progress", position + "/" + duration);
        bundle.putString("extent", "");
        Logger.info("Launcher", "addHistory: Uri==" + uri);
        intent.putExtras(bundle);
        intent.setAction("cn.ott.history.add.tolauncher");
        AppContext.getContext().sendBroadcast(intent);
    }
}
