/*
 * Drives short-video playback from a list of Program or ShortData items shown in a
 * NewTVLauncherPlayerView. play() picks the item at an index, rebuilds the converted sub content
 * list when a different list object arrives, and starts playback by content type. CP/PG items go
 * through a VodChecker, while TX-CP items fetch a short detail from the CMS and then play through
 * the Tencent path, passing a ChkChecker first when the detail is marked injected. D-pad up/down,
 * item clicks and playNext all route through playAt, which calls play() again. VOD check and CMS
 * results are matched against currentItem so that only the latest selection plays.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.ContentConverter;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.ShortDetail;
import com.renrofen.cms.bean.TencentSubContent;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.widget.KeyListener;
import com.renrofen.plugin.player.player.livepay.check.ChkChecker;
import com.renrofen.plugin.player.player.livepay.check.VideoChecker;
import com.renrofen.plugin.player.player.livepay.check.VideoCheckCallback;
import com.renrofen.plugin.player.player.livepay.check.VodChecker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentItemCallback;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.util.JsonUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShortVideoController implements KeyListener, TencentItemCallback {
    private Object content;
    /**
     * Converted view of the content list, rebuilt only when play() receives a list object
     * different from lastSource.
     */
    private List<TencentSubContent> subContents;
    private int index;
    public PlayerCallback callback;
    private Context context;
    /**
     * Item selected by the latest play(); async callbacks compare against it by reference to drop
     * stale results.
     */
    private Object currentItem;
    private NewTVLauncherPlayerView playerView;
    private Object lastSource;
    private VideoChecker vodCheck;
    private VideoChecker chkCheck;
    /**
     * Kept in fields so the ChkChecker callback, created once, plays the arguments of the most
     * recent checkAndPlay call.
     */
    private String chkVid;
    private String chkParam;
    /**
     * Set when the current TX-CP detail has cInjectId "1", and reset on every play().
     */
    private boolean cInjected;
    private static final String TAG = "ShortVideoVod";

    public ShortVideoController(NewTVLauncherPlayerView view) {
        this.playerView = view;
        context = view.getContext();
        // Registers for key events so dispatchKeyEvent can handle D-pad navigation.
        view.addKeyListener(this);
    }


    /**
     * Runs the ChkChecker for an injected Tencent item. The checker is created on first use and
     * reused, and on a check result the stored vid and param are played unless the player takes
     * try-see data.
     */
    private void checkAndPlay(String vid, String param) {
        if (chkCheck == null) {
            chkCheck = new ChkChecker(context, new VideoCheckCallback() {
                @Override
                public void onError(@NotNull Context context, @Nullable String errcode, @Nullable String msg) {
                    if (playerView != null) {
                        playerView.onChkError(errcode, msg);
                    }
                }

                @Override
                public void onChkError(String errcode, String msg) {
                    if (playerView != null) {
                        playerView.onChkError(errcode, msg);
                    }
                }

                @Override
                public void onVodchkResult(VideoDataStruct data, String msg) {
                    // A true return means the player took the try-see data, so normal playback is
                    // skipped.
                    if (playerView.setTrySeeData(data)) {
                        return;
                    }
                    playTencent(chkVid, chkParam);
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String msg) {

                }
            });
        }
        Logger.e(TAG, "vid:" + vid + "check: " + param);
        chkVid = vid;
        chkParam = param;
        chkCheck.check(vid, param, false, true);
    }

    /**
     * A checker is built for each request. Its callback drops a result whose item is no longer
     * currentItem, so a later play() call stops an earlier result from playing.
     */
    private void checkVod(String vodId, String sourceId) {
        Logger.e(TAG, "checkVod: " + vodId + "," + sourceId);
        final Object requestItem = currentItem;
        {
            vodCheck = new VodChecker(context, new VideoCheckCallback() {
                @Override
                public void onVodchkResult(VideoDataStruct data, String msg) {
                    if (playerView == null || requestItem != currentItem) {
                        return;
                    }
                    if (playerView.setTrySeeData(data)) {
                        return;
                    }
                    data.setShortVideo(true);
                    data.setShortData(currentItem);
                    playerView.play(data);
                }

                @Override
                public void onChkError(String errcode, String errmsg) {
                    if (playerView != null) {
                        playerView.onChkError(errcode, errmsg);
                    }
                }

                @Override
                public void onError(@NotNull Context context, @Nullable String errcode, @Nullable String errmsg) {
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String msg) {

                }
            });
        }
        vodCheck.check(vodId, sourceId, false, true);
    }


    @Override
    public int getPosition() {
        return index;
    }

    /**
     * Returns -1 when the view or its default config is missing, so key handling then ignores
     * events.
     */
    private int getPlayType() {
        int type = -1;
        if (playerView != null && playerView.getDefaultConfig() != null) {
            type = playerView.getDefaultConfig().playType;
        }
        return type;
    }

    /**
     * Keys pass through while an ad plays or when the play type is not 8. For D-pad up and down
     * both press and release are consumed, but the move happens only on release, so one press
     * moves exactly one item.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }
        if (getPlayType() != 8) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    moveByOffset(-1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    moveByOffset(1);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onItemClick(View v, int position) {
        playAt(position);
    }

    @Override
    public Object getContent() {
        return content;
    }

    @Override
    public List<TencentSubContent> getData() {
        return subContents;
    }

    public Object getCurrentItem() {
        return currentItem;
    }

    public boolean isCInjected() {
        return cInjected;
    }

    /**
     * Replaces content, index and callback, then stops the current playback and shows the new
     * title before choosing a playback path.
     */
    public void play(Object value, int index, PlayerCallback callback) {
        Logger.e(TAG, "play: index" + index + "data:" + value);
        this.content = value;
        this.index = index;
        this.callback = callback;
        String title = "";
        String contentId = "";
        String contentType = "";
        String contentUUID = "";
        String mediaId = "";
        // When value is not a List longer than index, currentItem keeps the previous item and
        // contentType stays empty. The player is still stopped, but no playback request is
        // started.
        if ((value instanceof List) && ((List) value).size() > index) {
            Object item = ((List) value).get(index);
            if (item instanceof Program) {
                // Compared by reference: passing the same list again reuses subContents, while a
                // new list object is converted even if it holds equal items.
                if (lastSource != value) {
                    subContents = ContentConverter.fromProgramList((List<Program>) value);
                    lastSource = value;
                }
                Program data = (Program) item;
                contentType = data.getMaSubCPType();
                contentUUID = data.getFocusUuid();
                contentId = data.getL_focusId();
                title = data.getFocusTitle();
            }
            if (item instanceof ShortData) {
                if (lastSource != value) {
                    subContents = ContentConverter.fromShortDataList((List<ShortData>) value);
                    lastSource = value;
                }
                ShortData data = (ShortData) item;
                contentType = data.getContentType();
                contentUUID = data.getContentUUID();
                // Only ShortData supplies a media id; Program items pass an empty one to checkVod.
                mediaId = data.getProgramSetId();
                contentId = data.getContentId();
                title = data.getTitle();
            }

            currentItem = item;
            // Points the shared ad cache entry at the new item and clears its previous data.
            AdCacheManager manager = AdCacheManager.Companion.getInstance();
            AdCacheEntry entry = manager.getEntry(context);
            if (entry != null) {
                entry.setData(null);
                entry.setProgram(item);
            }
        }
        playerView.stop(true);
        playerView.setSeekBarProgramName(title);
        playerView.updatePlayStatus(8, 0, 0, title);
        cInjected = false;
        // Content types other than CP, PG and TX-CP end up stopped, with no new playback started.
        if (TextUtils.equals("CP", contentType) || TextUtils.equals("PG", contentType)) {
            checkVod(contentUUID, mediaId);
        } else if (TextUtils.equals("TX-CP", contentType)) {
            // Captured so a CMS response arriving after another play() call is ignored.
            final Object requestItem = currentItem;
            CmsRequests.getShortDetail(contentId, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String s, long l) {
                    Logger.e(TAG, "onCmsResult: " + s);
                    if (requestItem != currentItem) {
                        return;
                    }
                    ModelResult<ShortDetail> result = (ModelResult<ShortDetail>) JsonUtils.fromJsonType(s, new TypeToken<ModelResult<ShortDetail>>() {
                    }.getType());
                    if (result != null && result.isOk() && result.getData() != null) {
                        ShortDetail data = result.getData();
                        // An injected item goes through checkAndPlay before playing, and others
                        // play directly. A missing, failed or empty result starts nothing.
                        if ("1".equals(data.cInjectId)) {
                            cInjected = true;
                            checkAndPlay(data.vid, data.coverId);
                        } else {
                            playTencent(data.vid, data.coverId);
                        }
                    }
                }

                @Override
                public void onCmsError(long l, @Nullable String s, @Nullable String s1) {

                }
            });
        }
    }

    /**
     * Moves relative to the current index without wrapping: from index 0 an offset of -1 gives -1
     * and is ignored, as is stepping past the last item.
     */
    public void moveByOffset(int offset) {
        int targetIndex = index + offset;
        if (content instanceof List) {
            List arr = (List) content;
            if (targetIndex >= 0 && targetIndex < arr.size()) {
                playAt(targetIndex);
            }
        }
    }

    /**
     * Builds a Tencent-sourced struct from vid and cid, tagged as short video with the current
     * item attached, and hands it to the view.
     */
    public void playTencent(String vid, String cid) {
        if (playerView == null) {
            Logger.e(TAG, "playTencentProgram: playerView == null");
            return;
        }
        VideoDataStruct data = new VideoDataStruct();
        data.setPlayType(0);
        data.setDataSource(1);
        data.setTencentVid(vid);
        data.setTencentCid(cid);
        data.setShortVideo(true);
        data.setShortData(currentItem);
        playerView.play(data);
    }

    /**
     * Advances to the next item. At the end of the list, or when content is not a List, it tells
     * the view that all playback is complete.
     */
    public void playNext() {
        int nextIndex = index + 1;
        if (content instanceof List && ((List) content).size() > nextIndex) {
            playAt(nextIndex);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    /**
     * Requires content to be a non-empty List, since it is cast and used as the modulo divisor
     * before any check. The index wraps, e.g. with 5 items index 7 becomes 2, and the callback
     * learns of the episode change before play() runs.
     */
    private void playAt(int index) {
        int wrappedIndex = index % ((List) content).size();
        if (callback != null) {
            callback.onEpisodeChange(wrappedIndex, 0);
        }
        play(content, wrappedIndex, callback);
    }
}
