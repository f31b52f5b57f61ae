/*
 * Plays an on-demand series: prepare() creates the presenter on first use, fetches the Content
 * once, and later calls replay the cached Content. onContentResult picks the starting episode from
 * the focus id. playVod then hands content, playIndex and position to the shared player view
 * manager, so a rebuild after onPlayerRelease resumes at the saved episode and position.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "PsContentFactory";

    private ContentContract.ContentPresenter presenter;
    private Content content;

    public PsContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        Logger.d(TAG, "create PsContentFactory");
    }

    @Override
    public void prepare() {
        String contentType = getContentType();
        String cid = getContentId();

        if (this.content == null) {
            if (this.presenter == null) {
                this.presenter = new ContentContract.ContentPresenter(getContext(), this);
            }
            this.presenter.getContent(cid, true, contentType);
        } else {
            playVod();
        }
    }

    private void playVod() {
        if (this.content == null)
            return;
        NewTVLauncherPlayerViewManager.getInstance().playVod(getContext(), this.content, playIndex, position);
    }

    @Override
    public void onContentResult(@NotNull String cid, @Nullable Content content) {
        // A null result leaves nothing to play and the next prepare() fetches again.
        this.content = content;

        String focusId = getFocusId();
        // Matches the focus id against each episode's content ID; e.g. episodes A, B, C with focus
        // B give playIndex 1. With no focus id, no episodes or no match, playIndex keeps its
        // current value.
        if (content != null && !TextUtils.isEmpty(focusId) && content.getData() != null && content.getData().size() > 0) {
            for (SubContent subContent : content.getData()) {
                if (TextUtils.equals(subContent.getContentID(), focusId)) {
                    playIndex = content.getData().indexOf(subContent);
                }
            }
        }

        playVod();

    }

    @Override
    public void onSubContentResult(@NotNull String cid, @Nullable ArrayList<SubContent> contents) {

    }

    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
        reportError(code, message);
    }

}
