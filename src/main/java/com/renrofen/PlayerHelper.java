/*
 * Manages one video player view inside a given FrameLayout: it creates the view lazily, fills the
 * container with it, and tears it down on stop or release. The screen, life and free-duration
 * listeners set on the helper are kept in fields, so each newly created player gets them again,
 * and their setters also push them to a live player. resume rebuilds the player after onStop or
 * after it has released itself, and it restores focus that was deferred by a purchase click. A
 * player click either enters full screen or defers focus, and both paths send two analytics
 * events.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHelper {
    private static final String TAG = "PlayerHelper";
    private FreeDurationListener freeDurationListener;
    private LifeCallback lifeCallback;
    private ScreenListener screenListener;
    /**
     * Public and null whenever no player exists: before the first create, after destroyPlayer, and
     * always when the container is null; outside callers must null-check it.
     */
    public VideoPlayerView playerView;
    private FrameLayout container;
    private Context context;
    private Content content;//原始播放信息
    // 点击时需要去购买，回到页面后重新请求焦点
    private boolean focusPending = false;

    public PlayerHelper(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * 用户点击
     */
    private void trackButtonClick(Context context, Content content, String substancename,
                                  String clickType, String page) {
        // A missing target sends nothing; a null content fills each original_ field with an empty
        // string instead of failing. ClickType becomes substancename itself when that equals the
        // literal 简介, otherwise the given clickType.
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.putValue("original_substanceid", content != null ? content.getContentID() : "");
            target.putValue("original_substancename", content != null ? content.getTitle() : "");
            target.putValue("original_substanceType", content != null ? content.getContentType() : "");
            target.putValue("original_firstLevelProgramType", content != null ? content.getVideoType() : "");
            target.putValue("original_secondLevelProgramType", content != null ? content.getVideoClass() : "");
            target.putValue("ClickType", "简介".equals(substancename) ? "简介" : clickType);
            target.putValue("firstLevelProgramType", "");
            target.putValue("secondLevelProgramType", "");
            target.putValue("contentType", content != null ? content.getL_contentType() : "");
            target.putValue("actiontype", "");
            target.putValue("detailpageType", page);

            JSONObject eleObject = new JSONObject();
            try {
                eleObject.put("substanceid", "");
                eleObject.put("substancename", substancename);
                eleObject.put("substanceSource", "CMS");
                eleObject.put("topicID", "");
                eleObject.put("topicName", "");
                eleObject.put("recommendPosition", "");
                eleObject.put("topicPosition", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            target.trackEvent("buttonClick", eleObject);
        }
    }

    /**
     * 页面点击
     *
     * @param substancename
     */
    private void trackPageButtonClick(Content content, String substancename) {
        // The whole body is inside the try, so a null content makes the first content getter
        // throw; the exception is logged and no pageButtonClick event is sent.
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target != null) {
                JSONObject eleObject = new JSONObject();
                eleObject.put("currentPageType", "详情页");
                eleObject.put("ClickType", "按钮");
                eleObject.put("substancename", substancename);
                eleObject.put("original_substanceid", content.getContentID());
                eleObject.put("original_substancename", content.getTitle());
                eleObject.put("original_contentType", content.getContentType());
                eleObject.put("original_Secsubstanceid", "");
                eleObject.put("original_Secsubstancename", "");
                eleObject.put("detailpageType", "1");
                eleObject.put("original_firstLevelProgramType", content.getVideoType());
                eleObject.put("original_secondLevelProgramType", content.getVideoClass());

                target.trackEvent("pageButtonClick", eleObject);
            }
        } catch (Exception e) {
            Logger.e(TAG, "uploadSensorPageButtonClick" + e.getMessage());
        }
    }

    /**
     * Returns false when there is no player, otherwise whatever requestFocus reports.
     */
    public boolean focusPlayer() {
        if (playerView != null) {
            return playerView.requestFocus();
        }
        return false;
    }

    /**
     * Bridge for the click interceptor: returns true only when a listener exists and has been
     * called. The field is read at click time, so replacing the listener later takes effect.
     */
    private Boolean invokeClickListener(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used only as the source for analytics on later player clicks; the callback reads the field
     * at click time, so a new value also applies to an existing player.
     */
    public void setContent(Content content) {
        this.content = content;
    }

    public void setPlayerFocusable(boolean focusable) {
        if (playerView != null) {
            playerView.setFocusable(focusable);
        }
    }

    /**
     * Checked once in createPlayerWithConfig: the interceptor is installed only if a listener was
     * set before the player was created.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearPlayCommands() {
        if (playerView != null) {
            playerView.clearPlayCommandCache();
        }
    }

    public void createPlayer() {
        createPlayerWithConfig(null);
    }

    /**
     * Does nothing when a player already exists or no container was given, so a builder passed
     * then is ignored. A null builder, as from createPlayer, goes straight to the factory.
     */
    public void createPlayerWithConfig(ConfigBuilder builder) {
        if (playerView == null && container != null) {
            playerView = PlayerViewFactory.createPlayerView(builder, container, container.getContext());
            // Adds the view only when the factory left it detached, since addView on a view that
            // already has a parent throws IllegalStateException.
            if (playerView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(lp);
                container.addView(playerView, lp);
            }
            // Listeners set before the player existed are applied here, which is why the setters
            // store them even when there is no player.
            if (screenListener != null) {
                playerView.registerScreenListener(screenListener);
            }
            if (lifeCallback != null) {
                playerView.setLifeCallback(lifeCallback);
            }
            if (freeDurationListener != null) {
                playerView.registerFreeDurationListener(freeDurationListener);
            }
            playerView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerClick(VideoPlayer player) {
                    // A click that leads to purchase marks focus for restoration in resume instead
                    // of going full screen; either way both analytics events follow.
                    if (playerView.willGoToBuy()) {
                        focusPending = true;
                    } else {
                        enterFullScreen();
                    }
                    trackPageButtonClick(PlayerHelper.this.content, "小窗全屏");
                    trackButtonClick(PlayerHelper.this.context, PlayerHelper.this.content, "小窗全屏", "按钮", "1");
                }

                @Override
                public void onEpisodeChange(int sub, int total) {

                }

                @Override
                public void programChange() {

                }

                @Override
                public void allPlayComplete(boolean isAllComplete, String maticId, VideoPlayer videoPlayer) {

                }
            });

            // The interceptor is installed only when getDmlCenter().isPauseFinishPlayer() returns
            // true and a click listener is already set.
            if (!(!SystemConfig.getDmlCenter().isPauseFinishPlayer())) {
                if (playerView != null && hasClickListener()) {
                    playerView.overridePlayerClick(new OnClickInterceptor() {
                        @Override
                        public Boolean onIntercept(@Nullable View v) {
                            return invokeClickListener(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * 创建不可以获取焦点的播放器
     */
    public void createPlayerNotFocusable() {
        // If a player already exists, this config is skipped but that player is still made
        // unfocusable; useRemoteBg is the only setting changed.
        createPlayerWithConfig(new ConfigBuilder() {
            @Override
            public void onCreateConfig(DefaultPlayerConfig config) {
                config.useRemoteBg = true;
            }
        });
        setPlayerFocusable(false);
    }

    public void enterFullScreen() {
        // Needs an Activity context; with any other Context, or without a player, nothing happens.
        // The false is passed as existfull.
        if (context instanceof Activity) {
            if (playerView != null) {
                playerView.enterFullScreen((Activity) context, false);
            }
        }
    }

    public boolean hasClickListener() {
        return clickListener != null;
    }

    public boolean hasPlayer() {
        return playerView != null;
    }

    /**
     * release and onStop both just destroy the player; stored listeners, content and the click
     * listener remain for the next creation.
     */
    public void release() {
        destroyPlayer();
    }

    /**
     * Example: after onStop, playerView is null, so the first step creates one; if the player
     * reports isReleased, it is destroyed and rebuilt. Both go through createPlayer with no
     * config, so the not-focusable setup of createPlayerNotFocusable is not reapplied here.
     */
    public void resume() {
        if (playerView == null) {
            createPlayer();
        }

        if (playerView != null && playerView.isReleased()) {
            destroyPlayer();
            createPlayer();
        }

        // Clears the flag only once a player exists to take focus; the result of requestFocus is
        // not checked.
        if (playerView != null && focusPending) {
            playerView.requestFocus();
            focusPending = false;
        }
    }

    public void onStop() {
        destroyPlayer();
    }

    public void recreatePlayer() {
        destroyPlayer();
        createPlayer();
    }

    /**
     * Each play method is a no-op without a player, so callers must create or resume first; the
     * Logger.e lines only mark entry.
     */
    public void playRace(RaceContent mContent, int num, int position, PlayerCallback listener) {
        Logger.e(TAG,"playRace: ");
        if (playerView != null) {
            playerView.playMultiProgram(mContent,num,position,listener);
        }
    }

    public void playTencentVideo(TencentContent mContent, int num, int position, PlayerCallback listener) {
        Logger.e(TAG,"playTencentVideo: ");
        if (playerView != null) {
            // needPay is always passed as false from here.
            playerView.playTencentVideo(mContent,num,position,false,listener);
        }
    }

    public void playShortVideo(Object data, int index, int level, PlayerCallback callback) {
        Logger.e(TAG,"playVideo: ");
        if (playerView != null) {
            playerView.playShortVideo(data,index,level,callback);
        }
    }

    public boolean hasFocus() {
        return playerView != null && playerView.hasFocus();
    }

    /**
     * Each setter stores the listener for future players and, if a player exists, registers it on
     * that player at once.
     */
    public void setFreeDurationListener(FreeDurationListener listener) {
        freeDurationListener = listener;
        if (playerView != null) {
            playerView.registerFreeDurationListener(listener);
        }
    }

    public void setLifeCallback(LifeCallback lifeCallback) {
        this.lifeCallback = lifeCallback;
        if (playerView != null) {
            playerView.setLifeCallback(lifeCallback);
        }
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
        if (playerView != null) {
            playerView.registerScreenListener(screenListener);
        }
    }

    /**
     * Releases, then destroys, then detaches the view from whatever parent it has, which need not
     * be the container. It then drops the reference, so hasPlayer and the play methods see no
     * player.
     */
    public void destroyPlayer() {
        if (playerView != null) {
            playerView.release();
            playerView.destroy();
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }
}
