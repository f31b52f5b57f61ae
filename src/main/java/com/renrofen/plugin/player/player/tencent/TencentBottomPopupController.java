/*
 * Runs the bottom menu popup for the Tencent player view. Key events from the player come into
 * dispatchKeyEvent, which either passes them to an open popup or opens the popup for play types 1,
 * 7 and 8. showPopup builds the popup once and wires its listeners back to the player view and to
 * the item callback given through setData; on every call it refreshes the episode list, the
 * definition and speed sections, and focus. Picked definitions go through switchDefinition. When
 * the definition data is given to the constructor, the controller observes it and writes the
 * current definition to the config cache whenever the data asks to be saved.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.OnItemClickListener;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.core.log.Logger;
import com.renrofen.util.ActivityUtils;
import com.renrofen.util.ToastUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TencentBottomPopupController implements DefinitionDataHolder, Observer {

    private static final String TAG = "BottomPopupWindow";
    private NewTVLauncherPlayerView playerView;
    @Nullable
    public DefinitionData definitionData;
    TencentBottomMenuPopup popupWindow;
    TencentItemCallback dataSource;
    /**
     * When true, switchDefinition skips the VIP redirect and applies any definition directly;
     * showPopup sets it for Tencent content.
     */
    private boolean switching;
    /**
     * Holds the last "already playing" toast, so a repeated click cancels it before showing a new
     * one.
     */
    private ToastUtils.ToastHandle toast;

    public TencentBottomPopupController(NewTVLauncherPlayerView playerView, @Nullable DefinitionData data) {
        this.playerView = playerView;
        this.definitionData = data;
        if (definitionData != null) {
            definitionData.addObserver(this);
        }
    }

    /**
     * 切换清晰度
     */
    private void switchDefinition(String v) {
        // A VIP definition, while not switching, sends the user to the VIP page and keeps the
        // requested value under "tempDefinition"; any other case switches the source and shows a
        // completion toast.
        if (!switching && definitionData.isVipDefinition(v)) {
            if (playerView != null) {
                playerView.goToVip();
                CacheManager.getConfig().put("tempDefinition", v);
            }
        } else {
            if (playerView != null) {
                playerView.setDataSource(v);
                ToastUtils.makeToast(AppContext.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 是否在播放当前剧集
     */
    private boolean handlePlayingItem(int position) {
        // Cancels an earlier toast so that repeated clicks do not stack messages.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // A click on the item at the callback's current position returns true, which makes the
        // click listener stop instead of replaying it.
        if (dataSource != null && dataSource.getPosition() == position) {
            toast = ToastUtils.makeToastWithCallbacks(AppContext.getContext(), "正在为您播放该视频", Toast.LENGTH_SHORT, handle -> {
                handle.setToastCallback(androidToast -> {
                    if (androidToast != null) {
                        // Centers the toast, and the negative 80dp offset, converted to pixels,
                        // moves it upward.
                        androidToast.setGravity(Gravity.CENTER,
                                0,
                                (int) ActivityUtils.dp2px(AppContext.getContext(), -80));
                    }
                    return null;
                });
                return null;
            });
            toast.show();
            return true;
        }
        return false;
    }

    /**
     * 获取当前播放类型
     */
    private int getPlayType() {
        // -1 stands for "no config" and matches none of the play types that dispatchKeyEvent
        // handles.
        if (playerView == null || playerView.getDefaultConfig() == null) {
            return -1;
        }
        return playerView.getDefaultConfig().playType;
    }

    private String getVideoType() {
        if (dataSource == null) {
            return "";
        }
        try {
            // Race content carries its own video type; otherwise the typeName of the sub content
            // at the current position is used, and any exception such as an index out of range
            // yields "".
            Object content = dataSource.getContent();
            if (content instanceof RaceContent) {
                return ((RaceContent) content).videoType;
            }
            return dataSource.getData().get(dataSource.getPosition()).typeName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    private void markSwitching() {
        setSwitching(true);
    }

    private boolean isTxContent() {
        if (dataSource == null) {
            return false;
        }
        try {
            TencentSubContent content = dataSource.getData().get(dataSource.getPosition());
            // Tencent content is found by a case-insensitive "tx" substring in contentType, e.g.
            // "TX_VOD" gives true; a null content type or a bad position gives false.
            return content.contentType.toLowerCase().contains("tx");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showView(int view) {
        if (playerView != null) {
            playerView.setShowingView(view);
        }
    }

    private void setSwitching(boolean b) {
        switching = b;
    }

    private void showPopup(boolean isFullMenuData) {
        if (dataSource == null) {
            return;
        }
        //针对腾讯内容标记切换状态
        if (isTxContent()) {
            markSwitching();
        }

        final List<TencentSubContent> datas = dataSource.getData();
        int datas_position = dataSource.getPosition();
        if (datas == null) {
            return;
        }

        // Clamps a stale position to the last item, e.g. size 3 with position 5 gives 2; an empty
        // list leaves -1.
        if (datas_position >= datas.size()) {
            datas_position = datas.size() - 1;
        }

        final int position = datas_position;

        // The popup and its listeners are created and shown only on the first call; later calls
        // reuse them and just refresh the content below.
        if (popupWindow == null) {
            popupWindow = new TencentBottomMenuPopup();
            popupWindow.show(playerView, definitionData, datas, position, dataSource.getContent());
            //切换清晰度
            popupWindow.setOnDefinitionSelected(
                    new DefinitionSelectListener() {
                        @Override
                        public void onDefinitionSelected(String reallyDef) {
                            switchDefinition(reallyDef);
                        }
                    }
            );
            popupWindow.setRatioListener(new PositionListener() {
                @Override
                public void onPosition(int position1) {
                    if (playerView != null) {
                        playerView.setXYaxis(position1);
                    }
                }
            });
            //切换剧集
            popupWindow.setPlayListListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // A click on the item already playing stops here; otherwise the callback plays
                    // the item, the hide timer is cancelled and view 0 is shown.
                    if(handlePlayingItem(position))return;
                    if (dataSource != null) {
                        dataSource.onItemClick(view, position);
                    }
                    popupWindow.cancelHideTimer();
                    showView(0);
                }
            });
            popupWindow.setSkipListener(new PlayerStateListener() {
                @Override
                public void onStateChanged(boolean b) {
                    if (dataSource != null) {
                        dataSource.onVisibilityChanged(b);
                    }
                }
            });
            //切换倍速
            popupWindow.setSpeedRatioListener(new SpeedRatioListener() {
                @Override
                public void onRatioSelected(SpeedRatio speedRatio) {
                    if (playerView != null) {
                        playerView.setSpeedRatio(speedRatio.speedRatio);
                    }
                }
            });
        }

        boolean showDefinition = false;

        if (isTxContent()) {
            String filterConfig = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");

            String videoType = getVideoType();

            // The definition section appears only for Tencent content whose video type is not a
            // substring of the SWITCH_NSPEED_PLAY_ENTER_FILTER value, e.g. a filter "a,b" with
            // type "b" hides it, while an empty filter or an empty type shows it.
            if (!TextUtils.isEmpty(filterConfig) && !TextUtils.isEmpty(videoType) && filterConfig.contains(getVideoType())) {
                showDefinition = false;
            } else {
                showDefinition = true;
            }
        }

        popupWindow.setSubContents(datas);
        popupWindow.setDefinitionVisible(showDefinition);
        popupWindow.setSpeedRatioVisible(isTxContent());
        // A partial menu (isFullMenuData false) passes true to selectPlayListItem, and focus
        // handling follows the same flag.
        popupWindow.selectPlayListItem(position,!isFullMenuData);
        popupWindow.setLiveMode(false);
        popupWindow.showWithFocus(isFullMenuData);
        // Clears the player's other components before marking view 10 as showing.
        playerView.clearComponents();
        showView(10);
    }

    @Override
    public void refresh() {
        // Keeps an existing popup open by cancelling its hide timer; does nothing before the popup
        // is first built.
        if (popupWindow != null) {
            popupWindow.cancelHideTimer();
            if (playerView != null) {
                playerView.setYgHintView();
            }
        }
    }

    @Override
    public void setData(TencentItemCallback dataSource) {
        Logger.e(TAG, "setData: " + dataSource);
        this.dataSource = dataSource;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an ad plays, no key is handled here.
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }
        // An open popup takes every key.
        if (popupWindow != null && popupWindow.isShowing()) {
            return popupWindow.onUserKeyEvent(event);
        } else if (getPlayType() == 1
                || getPlayType() == 7
                || getPlayType() == 8) {

            // Type 8 reacts only to an enabled menu key, opening a partial popup on release; every
            // other key returns false.
            if (getPlayType() == 8) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    if (!(!SystemConfig.getDmlCenter().isMenuKeyEnabled())) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (popupWindow == null || !popupWindow.isShowing()) {
                                showPopup(false);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }

            int keyCode = event.getKeyCode();
            // For types 1 and 7, up and down are consumed on press and release, but the popup
            // opens only on release, so one press opens it once.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        showPopup(false);
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // An enabled menu key opens the full menu for Tencent content and a partial one
                // otherwise; a disabled menu key falls through to false.
                if (!(!SystemConfig.getDmlCenter().isMenuKeyEnabled())) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            showPopup(isTxContent());
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public TencentItemCallback getData() {
        return dataSource;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The saved "definition" key is the value TencentCpPlayTask.preload reads back, with
        // "auto" as its default.
        if (definitionData.shouldSave()) {
            CacheManager.getConfig().put("definition", definitionData.getDefinition());
        }
    }
}
