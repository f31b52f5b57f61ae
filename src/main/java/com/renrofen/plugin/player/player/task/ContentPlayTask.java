/*
 * Plays one sub-item of a content, chosen by index. The constructor stores the content, index,
 * flags and callback, then starts checkVipStatus. prepareContent reports the indexed sub-content
 * for ads, isDrm reads its drm flag, and playContent hands this task to the view.
 */
package com.renrofen.plugin.player.player.task;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

public class ContentPlayTask extends AdPlayTask {
    private static final String TAG = "PsMddTask";
    /**
     * Index of mdd Content
     */
    public int index;
    public int sourceType;
    public boolean autoStart;
    /**
     * content to be play, can be null
     */
    public MaiduiduiContent content;
    /**
     * player callback
     */
    public PlayerCallback callback;

    public ContentPlayTask(MaiduiduiContent content, int index, int sourceType,
                           boolean autoStart, PlayerCallback callback, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.content = content;
        this.index = index;
        this.sourceType = sourceType;
        this.autoStart = autoStart;
        this.callback = callback;
        this.playerView = playerView;
        // Called last, after every field is set, because the parent constructor runs before these
        // assignments and prepareContent reads content and index.
        checkVipStatus();
    }

    @Override
    protected void prepareContent() {
        if (content == null) {
            return;
        }
        List<MaiduiduiSubContent> list = content.subData;
        // An index at or past the list size skips reporting, so the remote keeps its earlier
        // parameters.
        if (list != null && index < list.size()) {
            MaiduiduiSubContent subContent = list.get(index);
            reportVideoStart(content, subContent);
        }
    }

    @Override
    protected boolean isDrm() {
        if (content != null && content.subData != null
                && content.subData.size() > index && index >= 0) {
            // Only the string "1" counts as DRM; missing data or an index out of range gives
            // false.
            return "1".equals(content.subData.get(index).drm);
        }
        return false;
    }

    @Override
    protected void playContent() {
        // The whole task is passed, so the view receives its content, index, sourceType, autoStart
        // and callback.
        playerView.playMaiduiduiVideo(this);
    }

    @Override
    protected void onPreload() {
        Logger.e(TAG, "preload: ");
    }
}
