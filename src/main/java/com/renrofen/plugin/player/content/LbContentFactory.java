/*
 * Plays an alternate-style content item: the first prepare() asks the presenter for its Content,
 * and onContentResult caches it and hands its id, alternate number, title and VIP flag to the
 * shared player view manager. Later prepare() calls reuse the cached Content and skip the fetch.
 * Errors from the presenter go through reportError, which here also ends the host screen.
 */
package com.renrofen.plugin.player.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LbContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "LbContentFactory";
    private ContentContract.ContentPresenter presenter;
    private Content content;

    public LbContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        Logger.d(TAG, "create LbContentFactory");
        // The presenter is built with the application context, while this factory receives its
        // results and errors.
        presenter = new ContentContract.ContentPresenter(AppContext.getContext(), this);
    }

    @Override
    public void prepare() {
        if (this.content == null) {
            this.presenter.getContent(getContentId(), false, getContentType());
        } else {
            playAlternate();
        }
    }

    @Override
    protected void reportError(String code, String desc) {
        super.reportError(code, desc);
        // Besides notifying the listener, shows the message as a short toast and finishes the
        // screen, but only when the context is an Activity.
        if (getContext() != null && getContext() instanceof Activity) {
            ToastUtils.makeToast(getContext(), desc,
                    Toast.LENGTH_SHORT).show();
            ((Activity) getContext()).finish();
        }
    }

    private void playAlternate() {
        if (this.content != null) {
            NewTVLauncherPlayerViewManager.getInstance().changeAlternate(this.content.getContentID(),
                    this.content.getAlternateNumber(),
                    this.content.getTitle(),
                    this.content.getVipFlag()
            );
        }
    }

    @Override
    public void onContentResult(@NotNull String cid, @Nullable Content content) {
        // A null result leaves content null, so nothing plays and the next prepare() fetches
        // again.
        this.content = content;
        playAlternate();
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
        reportError(code, message);
    }

    @Override
    public void onSubContentResult(@NotNull String cid, @Nullable ArrayList<SubContent> contents) {

    }
}
