/*
 * Loads and plays one item whose handling is chosen once at construction from dataType: Tencent
 * requests go through TencentReqModel, and content requests go through a ContentContract
 * presenter. Each result is kept in a PlayInfo and marks the data ready. play then either plays at
 * once or first asks UserCenterService for the saved index and position. For channels, live is
 * tried while its window is open; after completion, an error or the window closing, the same call
 * falls back to the converted Tencent video.
 */
package com.renrofen.plugin.special.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.special.player.model.TencentReqModel;
import com.renrofen.plugin.special.subplayer.PlayerFactory;
import com.renrofen.ContentConverter;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;

import tv.newtv.cboxtv.MainPageHelper;

/**
 * 腾讯播放器播放功能Player
 */
public class TencentSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {

    /**
     * Mapping set in the constructor: TX-PS, TX-CG and TX-CS use TENCENT_VIDEO; TX-PG and TX-CP
     * use TENCENT_PROGRAM; TX-TV uses LIVE; TX-LB uses ALTERNATE; any other type stays NONE and
     * nothing plays.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_TENCENT_VIDEO = 1;
    private static final int TYPE_ALTERNATE = 2;
    private static final int TYPE_TENCENT_PROGRAM = 3;
    private static final int TYPE_LIVE = 4;
    private static final String TAG = "TencentSubPlayer";

    private int playType = TYPE_NONE;

    private PlayInfo playInfo;

    private ContentContract.Presenter presenter;

    private TencentReqModel reqModel = null;

    /**
     * Once true, playCurrent stops trying live for TYPE_LIVE. It is set on completion, on error or
     * when outside the live time, and never reset here.
     */
    private boolean liveEnded = false;

    public TencentSubPlayer(PlayerFactory.Listener listener, ViewGroup parent) {
        super(listener, parent);
        // Data stays not ready until one of the result handlers stores something in playInfo.
        setDataReady(false);
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(parent.getContext());
        // The sensor theme values are cleared only when a sensor target exists and a listener was
        // given.
        if (sensorTarget != null && listener != null) {
            sensorTarget.putValue("programThemeID", "");
            sensorTarget.putValue("programThemeName", "");
        }

        if (TextUtils.equals("TX-PS", dataType)) {
            initReqModel();
            playType = TYPE_TENCENT_VIDEO;
            reqModel.getTencentPs(dataId, listener);
        } else if (TextUtils.equals("TX-PG", dataType) ||
                TextUtils.equals("TX-CP", dataType)) {      //程序单
            initReqModel();
            playType = TYPE_TENCENT_PROGRAM;
            reqModel.getTencentProgram(dataId);
        } else if (TextUtils.equals("TX-TV", dataType)) {      //频道
            initPresenter();
            playType = TYPE_LIVE;
            presenter.getContent(dataId, true);
        } else if (TextUtils.equals("TX-CG", dataType)) {
            initPresenter();
            playType = TYPE_TENCENT_VIDEO;
            presenter.getContent(dataId, true);
        } else if (TextUtils.equals("TX-CS", dataType)) {
            initReqModel();
            playType = TYPE_TENCENT_VIDEO;
            reqModel.getTencentCs(dataId, listener, parent.getContext());
            // Two requests are issued for the same dataId.
            reqModel.getTencentPsCs(dataId, listener);
        } else if (TextUtils.equals("TX-LB", dataType)) {        //轮播
            initPresenter();
            playType = TYPE_ALTERNATE;
            presenter.getContent(dataId, false);
        } else {
            Logger.error(TAG, "不支持的播放节目类型：" + dataType);
        }
    }

    /**
     * Prefers the Tencent seriessubId, then the program id, and gives "" when nothing is loaded;
     * an empty id makes play start directly without a saved-state lookup.
     */
    private String getSeriesId() {
        if (playInfo != null) {
            if (playInfo.tencentContent != null) {
                return playInfo.tencentContent.seriessubId;
            }
            if (playInfo.program != null) {
                return playInfo.program.data.programId;
            }
        }
        return "";
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new ContentContract.ContentPresenter(MainPageHelper.getContext(), this);
        }
    }

    private void initReqModel() {
        if (reqModel == null) {
            reqModel = new TencentReqModel(new TencentReqModel.TencentContentResultListener() {
                @Override
                public void onItemTencentContentResult(String contentId, TencentContent content, int count) {
                    onTencentContentLoaded(contentId, content, count);
                }

                @Override
                public void onTencentProgramResult(String contentId, TencentProgram program) {
                    // Program results for any id other than dataId are ignored; content results
                    // are not filtered by id at this point.
                    if (TextUtils.equals(dataId, contentId)) {
                        onTencentProgramLoaded(contentId, program);
                    }
                }
            });
        }
    }


    @Override
    public void onContentResult(@NonNull String contentId, Content content) {
        if (playInfo == null) {
            playInfo = new PlayInfo();
        }
        // Only TX-CG and TX-TV results are converted to Tencent form. Other types such as TX-LB
        // keep the raw Content for alternate playback and are stored without an id check.
        if (!isLiveType()) {
            playInfo.content = content;
            setDataReady(true);
            return;
        }
        if (!TextUtils.equals(dataId, contentId)) {
            return;
        }
        TencentContent tencentContent = ContentConverter.toTencentContent(content);
        onTencentContentLoaded(contentId, tencentContent, 0);
    }

    @Override
    public void onSubContentResult(String contentId, ArrayList<SubContent> subContent) {

    }

    private boolean isLiveType() {
        return "TX-CG".equals(dataType) ||
                "TX-TV".equals(dataType);
    }

    /**
     * Callback from the saved-state lookup: it stores the returned index and position, then plays.
     */
    private void setPlayPosition(int index, int position) {
        playInfo.index = index;
        playInfo.position = position;
        playCurrent();
    }

    private void onTencentContentLoaded(String contentId, TencentContent tencentContent, int count) {
        if (playInfo == null) {
            playInfo = new PlayInfo();
        }
        // count becomes the start index; onContentResult always passes 0.
        playInfo.index = count;
        playInfo.tencentContent = tencentContent;
        setDataReady(true);
    }

    private void onTencentProgramLoaded(String contentId, TencentProgram program) {
        // A program result replaces the whole PlayInfo, dropping any content or Tencent content
        // stored earlier.
        playInfo = new PlayInfo();
        playInfo.program = program;
        setDataReady(true);
    }

    private void playCurrent() {
        if (playInfo == null) {
            return;
        }
        // Each case plays only when its own data field is present.
        switch (playType) {
            case TYPE_TENCENT_VIDEO:
                if (playInfo.tencentContent != null && playerView != null) {
                    playerView.playTencentVideo(playInfo.tencentContent, playInfo.index, playInfo.position, false, this);
                }
                break;
            case TYPE_ALTERNATE:
                if (playInfo.content != null && playerView != null) {
                    playerView.setSeriesInfo(JsonUtils.toJson(playInfo.content));
                    playerView.playAlternate(playInfo.content.getContentID(), playInfo.content.getTitle(),
                            playInfo.content.getAlternateNumber(), playInfo.content.getVipFlag());
                }
                break;
            case TYPE_TENCENT_PROGRAM:
                if (playInfo.program != null && playerView != null) {
                    playerView.playTencentProgram(playInfo.program, playInfo.position);
                }
                break;
            case TYPE_LIVE:
                // Example: if the channel is outside its live time, liveEnded is set and the same
                // call falls through to play the Tencent video.
                if (!liveEnded) {
                    LiveInfo liveInfo = new LiveInfo(program.getTitle(), program.getVideo());
                    liveInfo.setContentType(program.getContentType());
                    liveInfo.setSubstanceId(program.getSubstanceid());
                    liveInfo.setSubstanceName(program.getSubstancename());
                    if (liveInfo.isLiveTime()) {
                        playerView.playLive(liveInfo, false, this);
                        break;
                    } else {
                        liveEnded = true;
                    }
                }
                if (playInfo.tencentContent != null && playerView != null) {
                    playerView.playTencentVideo(playInfo.tencentContent, playInfo.index, playInfo.position, false, this);
                }
                break;
            case TYPE_NONE:
                break;
        }
    }

    @Override
    public void play() {
        super.play();
        if (!isPlayerReady()) {
            Logger.error(TAG, "player is not ready ");
            return;
        }
        if (TextUtils.isEmpty(getSeriesId())) {
            playCurrent();
            return;
        }
        // The saved state is looked up from episode 0, and the returned index and position go to
        // setPlayPosition.
        UserCenterService.INSTANCE.getTencentState(playInfo.tencentContent, 0, this::setPlayPosition);
    }

    @Override
    public void release() {
        super.release();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }


    @Override
    public void onComplete() {
        // Completion ends live for good, so playCurrent switches a channel to its Tencent video.
        liveEnded = true;
        playCurrent();
    }

    @Override
    public void onLiveError(String code, String desc) {
        liveEnded = true;
        playCurrent();
    }


    @Override
    public void onPlayerRelease(DefaultPlayerConfig config) {
        // The current index and position are captured before the base release so the next
        // playCurrent resumes from there.
        if (playInfo != null) {
            playInfo.index = playerView.getIndex();
            playInfo.position = playerView.getCurrentPosition();
        }
        super.onPlayerRelease(config);
    }

    @Override
    public void onError(Context context, String code, String desc) {

    }

    @Override
    public void onTimeChange(String beginTime, String endTime) {

    }

    public void onTip(Context context, String message) {

    }

    /**
     * Holds what was loaded; which fields are filled depends on playType and the result handler
     * that ran.
     */
    private static class PlayInfo {
        int index;
        int position;
        Content content;
        TencentContent tencentContent;
        TencentProgram program;
    }
}
