/*
 * Shows a news-style special page made of text metadata, a vertical list of program items (each an
 * image or a text block), a QR code, and a video or audio player. onPageResult stores the page
 * model, and initContentViews binds the text, list and QR code from it before initPlayer picks the
 * media. If onPageResult has not run by then, moduleResult is null: every text field is hidden and
 * no player starts. On the video path, startVideoPlayback creates the player view and calls
 * getContent. renderContent later supplies a Content, which play() hands to the player;
 * programChange replays it and allPlayComplete calls getContent again. dispatchKeyEvent moves
 * focus and scroll between the player and the scroll view, and shows or hides the audio panel.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.VideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.special.AudioPlayView;
import com.renrofen.plugin.special.ForbidAutoMoveScrollView;
import com.renrofen.plugin.special.SevenThTextView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.util.ScreenUtils;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

public class SpecialSeventeenthFragment extends BaseSpecialContentFragment
        implements PlayerCallback, ScreenListener {


    private static final String TAG = "SpecialSeventeenthFragm";

    /**
     * The outer scroll container: key handling scrolls it and gives it focus, and the list's
     * drawing callback may turn its scroll bar off.
     */
    private ForbidAutoMoveScrollView newsScrollView;
    private FrameLayout videoContainer;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgramAdapter adapter;
    /**
     * The same list object is handed to the adapter, so whatever bindNewsInfo adds here is what
     * the list displays.
     */
    private List<Program> programs;

    private TextView titleView;
    private TextView simulcastView;
    private TextView sourceView;
    private TextView releaseDateView;
    private TextView releaseTimeView;
    private TextView leadTextView;
    private TextView authorSignView;
    private TextView editorSignView;
    private TextView responsibleEditorSignView;
    private TextView authorNameView;
    private TextView editorNameView;
    private TextView responsibleEditorNameView;

    private ImageView qrCodeView;
    private FrameLayout qrCodeContainer;

    /**
     * Set only by onPageResult and read by initContentViews, initPlayer and allPlayComplete; it
     * stays null until a page result arrives.
     */
    private ModelResult<ArrayList<Page>> moduleResult;
    private AudioPlayView audioPlayView;
    /**
     * The last non-null Content from renderContent, kept so that programChange can replay it
     * through play().
     */
    private Content content;
    /**
     * Becomes true only in startVideoPlayback, so canAutoPlay reports true only when the page had
     * a video id.
     */
    private boolean videoStarted = false;
    /**
     * Chooses the direction of the next one-pixel width change in resizeVideoPlayerView; it flips
     * on each call.
     */
    private boolean widthToggled = false;

    /**
     * A null result does not clear the stored content; it only shows the player's error state, if
     * a player exists.
     */
    @Override
    protected void renderContent(String position, Content detailResult, int progPos) {
        Logger.info(TAG, "onItemContentResult: ");
        if (detailResult != null) {
            content = detailResult;
            play();
        } else {
            if (playerView != null) {
                playerView.showProgramError();
            }
        }

    }

    /**
     * Only stores the model; no view is touched here, because binding happens later in
     * initContentViews.
     */
    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> moduleInfoResult) {
        try {
            Logger.info(TAG, "setModuleInfo: ");
            moduleResult = moduleInfoResult;
        } catch (Exception e) {
            Logger.error(TAG, "jdoe:setModuleInfo:Exception::" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoContainer;
    }

    @Override
    public boolean canAutoPlay() {
        return videoStarted;
    }

    /**
     * Asks again for the page's video id, passing false where startVideoPlayback passes true;
     * nothing happens when no page model was stored.
     */
    @Override
    public void allPlayComplete(boolean isComplete, String videnId, VideoPlayer player) {
        Logger.info(TAG, "AllPlayComplete: ");
        if (moduleResult != null) {
            getContent(moduleResult.getVideoId(), false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_seventeenth;
    }

    /**
     * Order matters here: programs and the adapter must exist before bindNewsInfo adds to the
     * list, and audioPlayView must be found before initPlayer may start audio. Any exception in
     * the block is logged, and the views after the failing step stay unset.
     */
    @Override
    protected void initContentViews(View rootView) {
        Logger.info(TAG, "setUpUI: ");
        if (rootView != null) {
            try {
                newsScrollView = rootView.findViewById(R.id.id_news_scrollview);
                recyclerView = rootView.findViewById(R.id.id_news_list);
                titleView = rootView.findViewById(R.id.id_news_title);
                simulcastView = rootView.findViewById(R.id.id_news_simulcast);
                sourceView = rootView.findViewById(R.id.id_news_source);
                releaseDateView = rootView.findViewById(R.id.id_news_release_date);
                releaseTimeView = rootView.findViewById(R.id.id_news_release_time);
                leadTextView = rootView.findViewById(R.id.id_news_lead_text);
                authorNameView = rootView.findViewById(R.id.id_news_author_name);
                editorNameView = rootView.findViewById(R.id.id_news_editor_name);
                responsibleEditorNameView = rootView.findViewById(R.id.id_news_responsible_editor_name);
                authorSignView = rootView.findViewById(R.id.id_news_author_sign);
                editorSignView = rootView.findViewById(R.id.id_news_editor_sign);
                responsibleEditorSignView = rootView.findViewById(R.id.id_news_responsible_editor_sign);
                qrCodeView = rootView.findViewById(R.id.id_news_qr_code);
                qrCodeContainer = rootView.findViewById(R.id.id_news_qr_code_content);

                audioPlayView = rootView.findViewById(R.id.id_news_audio_content);
                audioPlayView.setNextFocusView(newsScrollView);
                programs = new ArrayList<>();
                adapter = new ProgramAdapter(programs);
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                // Binding runs before the simulcast check below, so the check sees the visibility
                // that setTextViewOrHide chose from the data.
                bindNewsInfo(moduleResult);
                initPlayer(rootView);
                // When there is no simulcast code, the source view gets fresh wrap-content params
                // with a zero left margin. This replaces any alignment rules the layout gave it.
                if (simulcastView != null && simulcastView.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 0;
                    if (sourceView != null) {
                        sourceView.setLayoutParams(lp);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "jdoe:setUpUI:Exception：" + e.toString());
                e.printStackTrace();
            }
        }
        // The limit is 1.2 times the height_1080px dimension; for example, if that dimension is
        // 1080 px, the limit is 1296 px.
        final int limit = (int) (getResources().getDimension(R.dimen.height_1080px) * 1.2);

        // Hides the scroll bar when the last list item ends above the limit
        recyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                // childCount == i + 1 picks the last child in drawing order. The callback always
                // returns i, so the drawing order stays unchanged, and nothing here turns the
                // scroll bar back on.
                if (childCount == i + 1) {

                    Logger.error("HHHHHH", "height " + recyclerView.getChildAt(i).getBottom() + "childcount " + childCount + " i " + i);

                    if (recyclerView.getChildAt(i).getBottom() < limit) {
                        newsScrollView.setVerticalScrollBarEnabled(false);
                    }
                }
                return i;
            }
        });
    }

    /**
     * Video takes priority over audio: an audio URL is used only when the video id is empty. With
     * neither, focus goes to the scroll view.
     */
    private void initPlayer(View rootView) {
        try {
            Logger.info(TAG, "initPlayer: ");
            videoContainer = rootView.findViewById(R.id.id_news_video_container);
            if (moduleResult != null && !TextUtils.isEmpty(moduleResult.getVideoId())) {
                startVideoPlayback();
            } else {
                if (moduleResult != null && !TextUtils.isEmpty(moduleResult.getAudioUrl())) {
                    // On the audio path the program list takes focus, since no player view exists
                    // to hold it.
                    recyclerView.requestFocus();
                    if (audioPlayView != null) {
                        audioPlayView.initAudioPlayer(moduleResult.getAudioUrl());
                    } else {
                        Logger.error(TAG, "jdoe:initPlayer:mAudioPlayView == null");
                    }
                } else {
                    newsScrollView.requestFocus();

                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "jdoe:initPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Callers reach this only when moduleResult holds a non-empty video id, which the final
     * getContent call relies on. The fragment registers as both screen listener and player
     * callback before the view is attached.
     */
    private void startVideoPlayback() {
        videoStarted = true;
        adjustLeadTextMargin();
        videoContainer.setVisibility(View.VISIBLE);
        playerView = PlayerViewFactory.createPlayerView(videoContainer, getContext());
        playerView.registerScreenListener(this);
        playerView.outerControl();
        playerView.setPlayerCallback(this);
        // The view is added only when it has no parent, because Android's addView throws if the
        // child already belongs to another parent.
        if (playerView.getParent() == null) videoContainer.addView(playerView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.requestFocus();
        getContent(moduleResult.getVideoId(), true);
    }

    /**
     * Key presses are handled on ACTION_DOWN, and back/escape is also handled on ACTION_UP;
     * anything not consumed goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                // Pressing down while the player has focus scrolls to just below the video and
                // moves focus into the scroll view.
                if (playerView != null && playerView.isFocused()) {

                    if (videoContainer != null) {
                        newsScrollView.scrollTo(0, videoContainer.getBottom());
                        newsScrollView.requestFocus();

                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (playerView == null) return super.dispatchKeyEvent(event);
                if (newsScrollView != null && videoContainer != null) {
                    // Pressing up near the top returns to the player. For example, with the video
                    // bottom at 600 and a screen 1080 high, scrollY 300 jumps to the top and
                    // focuses the player, and scrollY 800 snaps to 600. At scrollY 1200, neither
                    // branch matches and super handles the key.
                    if (newsScrollView.getScrollY() <= videoContainer.getBottom()) {
                        newsScrollView.scrollTo(0, 0);
                        playerView.requestFocus();
                        resizeVideoPlayerView();
                        return true;

                    } else if (newsScrollView.getScrollY() > videoContainer.getBottom()
                            && newsScrollView.getScrollY() < videoContainer.getBottom() + (ScreenUtils.getScreenHeight() / 2)) {
                        newsScrollView.scrollTo(0, videoContainer.getBottom());
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                // Left and right only reveal the audio panel while it is hidden and unfocused;
                // once it shows, these keys fall through to super.
                if (audioPlayView != null) {
                    if (audioPlayView.getVisibility() != View.VISIBLE && !audioPlayView.isFocused()) {
                        audioPlayView.show();
                        return true;
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                if (audioPlayView != null) {
                    if (audioPlayView.getVisibility() != View.VISIBLE && !audioPlayView.isFocused()) {
                        audioPlayView.show();
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                if (audioPlayView != null) {
                    // Back is swallowed on key down while the audio panel is visible and focused,
                    // so the press only closes the panel, on key up.
                    if (audioPlayView.getVisibility() == View.VISIBLE && audioPlayView.isFocused()) {
                        return true;
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                Logger.error(TAG, "jdoe:root:up:back");
                if (audioPlayView != null) {
                    audioPlayView.dismiss();
                }
                if (newsScrollView != null) {

                    newsScrollView.requestFocus();
                }
                // Returns false without passing the event to super, after closing the panel and
                // moving focus back to the scroll view.
                return false;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Each call adds or removes one pixel from the player's measured width and writes it into its
     * layout params. For example, starting at 1280 px wide, the first call sets 1279 and the next
     * sets 1279 + 1 = 1280.
     */
    private void resizeVideoPlayerView() {

        Logger.info(TAG, "resizeVideoPlayerView: ");
        if (playerView!=null) {
            if (widthToggled) {
                playerView.getLayoutParams().width = playerView.getWidth() + 1;

                widthToggled = false;
            } else {

                playerView.getLayoutParams().width = playerView.getWidth() - 1;
                widthToggled = true;
            }
        }

    }

    /**
     * Each text goes through setTextViewOrHide, so empty or literal "null" values are hidden. A
     * null model hides every field, sign labels included, and turns the scroll bar off. An
     * exception is logged and swallowed, leaving the later steps undone.
     */
    public void bindNewsInfo(ModelResult<ArrayList<Page>> infoResult) {
        try {
            if (infoResult != null) {
                setTextViewOrHide(titleView, infoResult.getNewsTitle());
                setTextViewOrHide(sourceView, infoResult.getNewsSource());
                setTextViewOrHide(releaseDateView, infoResult.getNewsPublishDate());
                setTextViewOrHide(releaseTimeView, infoResult.getNewsPublishTime());
                setTextViewOrHide(simulcastView, infoResult.getSimulcastCode());
                setTextViewOrHide(authorNameView, infoResult.getNewsAuthor());
                setTextViewOrHide(responsibleEditorNameView, infoResult.getNewsResponsibleEditor());
                setTextViewOrHide(editorNameView, infoResult.getNewsEditor());
                setTextViewOrHide(leadTextView, infoResult.getDescription());
                // The adapter shares this list. Because binding happens before the first layout,
                // the items appear without a notify call. Only the first page's programs are
                // shown. An empty page list or a first page without programs adds nothing, and the
                // QR code step below still runs.
                if (infoResult.getData() != null && !infoResult.getData().isEmpty()
                        && infoResult.getData().get(0).getPrograms() != null) {
                    programs.addAll(infoResult.getData().get(0).getPrograms());
                }
                String qrImage = infoResult.getQrCodeImg();
                // The literal string "null" is treated like an empty value, the same rule
                // setTextViewOrHide applies. If either holds, the whole QR container is hidden
                // rather than just the image.
                if (!TextUtils.isEmpty(qrImage) && !TextUtils.equals(qrImage, "null")) {
                    ImageLoader.loadImage(new IImageLoader.Builder(qrCodeView, MainPageHelper.getContext(), qrImage)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                    );
                } else {
                    hide(qrCodeContainer);
                }
            } else {
                Logger.debug(TAG, "jdoe:infoResult==null");
                hide(titleView);
                hide(sourceView);
                hide(releaseDateView);
                hide(releaseTimeView);
                hide(simulcastView);
                hide(authorNameView);
                hide(responsibleEditorNameView);
                hide(editorNameView);
                hide(authorSignView);
                hide(responsibleEditorSignView);
                hide(editorSignView);
                hide(leadTextView);
                newsScrollView.setVerticalScrollBarEnabled(false);


            }
        } catch (Exception e) {
            Logger.error(TAG, "jdoe:inflateView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Changes the top margin on the existing params object in place. The caller then makes the
     * video container visible, and that triggers a new layout pass.
     */
    private void adjustLeadTextMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leadTextView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_15px);
    }

    /**
     * Does nothing until both a Content and a player exist. The Content is serialized to JSON for
     * the player, which then starts with both arguments zero.
     */
    private void play() {
        if (content != null && playerView != null) {
            playerView.setSeriesInfo(JsonUtils.toJson(content));
            playerView.playSingleOrSeries(0, 0);
        }
    }

    /**
     * Checks visibility only, not focus, unlike the back-key branch in dispatchKeyEvent.
     */
    public boolean isAudioPlayerShowing() {
        return audioPlayView != null && audioPlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * The audio player is released first, then the video player is unregistered, released and
     * destroyed, and its container is detached from DefaultPlayerStub. The fields are set to null
     * so later key events and lifecycle calls skip them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "jdoe:onDestroy");
        if (audioPlayView != null) {
            audioPlayView.release();
            audioPlayView = null;
        }

        if (playerView != null) {
            playerView.unregisterScreenListener(this);
            playerView.release();
            playerView.destroy();
            playerView = null;
            // This detach runs only when a player existed, which means only on the video path.
            DefaultPlayerStub.getInstance().detachContainer(videoContainer);
        }
        // The adapter is cleared from the list before the reference is dropped.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * A click on the player switches it to full screen within the hosting activity.
     */
    @Override
    public void onPlayerClick(VideoPlayer player) {
        Logger.info(TAG, "onPlayerClick: ");
        player.enterFullScreen(getActivity());
    }

    /**
     * Replays the stored content; if renderContent never delivered one, this does nothing.
     */
    @Override
    public void programChange() {
        Logger.info(TAG, "ProgramChange: ");
        play();
    }

    @Override
    public void exitFullScreen(boolean playmode) {

    }

    @Override
    public void onEpisodeChange(int index, int position) {

    }

    /**
     * onResume starts audio and onStop pauses it. On the video path the audio view has no URL from
     * initPlayer, but these calls are still made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (audioPlayView != null) {
            audioPlayView.start();
        } else {
            Logger.debug(TAG, "jdoe:onResume:mAudioPlayView == null");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioPlayView != null) {
            audioPlayView.pause();
        } else {
            Logger.debug(TAG, "jdoe:onStop:mAudioPlayView == null");
        }
    }

    /**
     * Holds the three views of one list row; any of them may be shown or hidden per item.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private SevenThTextView textView;
        private ImageView imageView;
        private FrameLayout container;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.id_news_item_text);
            imageView = itemView.findViewById(R.id.id_news_item_image);
            container = itemView.findViewById(R.id.id_item_content);
        }

    }

    /**
     * Reads the list that the fragment shares with it, so the item count follows that list's size;
     * a null list counts as zero.
     */
    private static class ProgramAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<Program> programList;

        ProgramAdapter(List<Program> mInfoList) {
            this.programList = mInfoList;
        }

        @Override
        public int getItemCount() {
            return programList != null ? programList.size() : 0;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            try {
                // The bind work is skipped when the shared list is null or empty.
                if (programList != null && programList.size() > 0) {
                    String programImageUrl = programList.get(position).getImg();
                    String programText = programList.get(position).getDescription();
                    // A row shows the image when it has a usable URL, otherwise the description
                    // text, otherwise nothing at all. In each case the row's unused views are
                    // hidden.
                    if (!TextUtils.isEmpty(programImageUrl) && !TextUtils.equals(programImageUrl, "null")) {
                        show(holder.container);
                        hide(holder.textView);
                        show(holder.imageView);
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.imageView, MainPageHelper.getContext(), programImageUrl)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                        );
                    } else if (!TextUtils.isEmpty(programText) && !TextUtils.equals(programText, "null")) {
                        show(holder.container);
                        hide(holder.imageView);
                        show(holder.textView);
                        // The custom text view is given the whole Program rather than just the
                        // description string.
                        holder.textView.setTextView(programList.get(position));
                    } else {
                        // Holders are recycled, so the text is cleared as well, and a row with no
                        // content keeps nothing from the item it showed before.
                        holder.textView.setText("");
                        hide(holder.textView);
                        hide(holder.imageView);
                        hide(holder.container);
                    }


                } else {
                    Logger.debug(TAG, "jdoe:mModuleInfoResult==null");
                }
            } catch (Exception e) {
                Logger.error(TAG, "jdoe:onBindViewHolder:Exception:" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_special_seventeenth_item, parent, false);
            return new ItemViewHolder(itemView);
        }

    }

    /**
     * Null-safe; GONE removes the view from layout so its neighbours move into its space.
     */
    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike hide, INVISIBLE keeps the view's space in layout.
     */
    private static void setInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Text that is non-empty and not the literal "null" is set and shown. An empty author, editor
     * or responsible-editor name becomes INVISIBLE together with its sign label, so that row keeps
     * its space. Every other view becomes GONE. A null view is ignored.
     */
    public void setTextViewOrHide(TextView view, String text) {
        if (view != null) {

            try {

                if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "null")) {
                    view.setText(text);
                    view.setVisibility(View.VISIBLE);
                } else {

                    int viewId = view.getId();
                    if (viewId == R.id.id_news_author_name) {
                        view.setVisibility(View.INVISIBLE);
                        setInvisible(authorSignView);
                    } else if (viewId == R.id.id_news_editor_name) {
                        view.setVisibility(View.INVISIBLE);
                        setInvisible(editorSignView);
                    } else if (viewId == R.id.id_news_responsible_editor_name) {
                        view.setVisibility(View.INVISIBLE);
                        setInvisible(responsibleEditorSignView);
                    } else {
                        view.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                Logger.error(TAG, "jdoe:setTextView:Exception:" + e.toString());
                e.printStackTrace();
            }

        }
    }
}
