/*
 * A poster tile that shows an image and, when the program allows it, a live player laid over it.
 * setData resets the state and loads the image through AdLoader, dropping stale callbacks by
 * timestamp. It also creates a player; if the player rejects the program info, the player is
 * removed and the tile runs in poster mode. In poster mode a 5 s timer asks OnChangeNextListener
 * for the next item. Window focus and visibility start and stop that timer, the end of playback
 * fires it at once, and full-screen events from the player are passed on to an external
 * ScreenListener.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.LivePlayerView;
import com.renrofen.VideoPlayer;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.LivePlayerFactory;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.JsonUtils;

import tv.newtv.cboxtv.AdLoader;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class PosterView extends ScaleRelativeLayout
        implements PlayerCallback, ScreenListener {
    private static final String TAG = "EightSeven-PosterView";
    /**
     * Delay in milliseconds before the next item is requested.
     */
    private static final int CHANGE_DURATION = 5000;
    private static final int MODE_POSTER = 0;
    private static final int MODE_VIDEO = 1;
    private static final int STATE_CHANGE_IDLE = 0;
    /**
     * STATE_CHANGE_ING means startAutoChange has posted the timer, which blocks it from posting
     * again until cancelAutoChange.
     */
    private static final int STATE_CHANGE_ING = 1;

    /**
     * Position given to setData, handed back through onChangeNext so the listener knows which item
     * to leave.
     */
    private int currentPos = 0;

    private boolean mAutoChange = true;
    private ImageView mPosterImage;
    private OnChangeNextListener mComplete;

    private int currentMode = MODE_POSTER;
    private int currentState = STATE_CHANGE_IDLE;

    private LivePlayerView mLivePlayView;

    private AdBeanV2.AdspacesItem mAdItem;

    private Page mPage;
    private Program mProgram;

    private IBlockBuilder mBlockBuilder;
    private String mUUID;
    private ScreenListener mScreenListener;
    /**
     * Time of the latest setData; ad callbacks carrying another stamp come from an earlier setData
     * and are ignored.
     */
    private long currentStamp;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * The image is added first, so any player view added later lies above it.
     */
    private void initialized(Context context, AttributeSet attrs) {
        mPosterImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPosterImage.setLayoutParams(lp);
        mPosterImage.setImageResource(R.drawable.block_poster_folder);
        addView(mPosterImage, lp);
    }

    private void prepareMediaPlayer() {
        // Only one player is kept; setData releases the previous one first, so each program gets a
        // new player.
        if (mLivePlayView == null) {
            mLivePlayView = LivePlayerFactory.createLivePlayer(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLivePlayView.setLayoutParams(lp);
            mLivePlayView.setPageUUID(mUUID);
            mLivePlayView.setPlayerCallback(this);
            mLivePlayView.attachScreenListener(this);
            addView(mLivePlayView, lp);
        }
    }

    private void releasePlayerView(){
        if (mLivePlayView != null) {
            // The player is destroyed before removal; nulling the field lets prepareMediaPlayer
            // create a new one.
            mLivePlayView.destroy();
            removeView(mLivePlayView);
            mLivePlayView = null;
        }
    }

    @Override
    public void allPlayComplete(boolean isPlayError, String from, VideoPlayer player) {
        // Posting defers the switch until the player callback has returned, on the UI thread.
        post(changeNextRunnable);
    }

    public void cancelAutoChange() {
        Logger.log(TAG, "cancelAutoChange()");
        // Resetting to IDLE lets the next startAutoChange post again.
        currentState = STATE_CHANGE_IDLE;
        removeCallbacks(changeNextRunnable);
    }

    public void destroy() {
        releasePlayerView();
        mComplete = null;
        mBlockBuilder = null;
        mPage = null;
        mProgram = null;
        mAdItem = null;
    }

    @Override
    public void enterFullScreen() {
        if(mScreenListener != null){
            mScreenListener.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen(boolean fullScreenActivity) {
        if(mScreenListener != null){
            mScreenListener.exitFullScreen(fullScreenActivity);
        }
    }

    /**
     * The ad item comes first; if parsing its eventContent fails, handling falls through. An
     * OPEN_VIDEO program with a player hands the click to the player with the current activity.
     * Otherwise the block builder opens the cell, with an empty title when there is no page.
     * mProgram and mBlockBuilder come from setData, which must run first.
     */
    public void onClick(View v) {
        if (mAdItem != null) {
            try {
                Program program = JsonUtils.fromJson(this.mAdItem.eventContent, Program.class);
                ActivityJumper.jump(program);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(mProgram.getL_actionType(), "OPEN_VIDEO") && mLivePlayView != null) {
            mLivePlayView.dispatchClick(ActivityStacks.get().getCurrentActivity());
            return;
        }
        mBlockBuilder.processOpenCell(mPage != null ? mPage.getBlockTitle() : "", mProgram);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onEpisodeChange(int programIndex, int e) {

    }

    @Override
    public void programChange() {

    }

    @Override
    public void onPlayerClick(VideoPlayer videoPlayer) {

    }

    /**
     * 当 page 可见性发生变化时，调用本接口，通知当前 block 可见性发生变化，
     * poster 类型 block 依据本接口，触发自动换图事件。
     *
     * @param isShown .
     */
    void onVisibleChange(boolean isShown) {
        // Removes any pending timer first. With a player, only the visibility is forwarded to it;
        // otherwise showing the tile reposts the 5 s timer when auto change is on, without
        // touching currentState.
        removeCallbacks(changeNextRunnable);
        if (mLivePlayView != null) {
            mLivePlayView.dispatchWindowVisibilityChanged(isShown ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (isShown && mAutoChange) {
                postDelayed(changeNextRunnable, CHANGE_DURATION);
            }
        }
    }

    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the timer has no effect.
            if (mComplete != null) {
                mComplete.onChangeNext(currentPos);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus restarts the timer only through startAutoChange, which also requires
        // poster mode and no pending timer.
        if (!hasWindowFocus) {
            cancelAutoChange();
        } else {
            if (mAutoChange) {
                startAutoChange();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
        onVisibleChange(visibility == View.VISIBLE);
    }

    public void setCompleteListener(OnChangeNextListener listener) {
        this.mComplete = listener;
    }

    public void setData(Page page, Program program, int position,
                        IBlockBuilder builder, boolean autoChange) {
        // program must not be null, since its title is read at once.
        Logger.log("PosterView", "setData name=" + program.getTitle());
        mBlockBuilder = builder;
        mPage = page;
        mProgram = program;
        // Cleared so onClick ignores the previous program's ad until the new load reports one.
        mAdItem = null;
        removeCallbacks(changeNextRunnable);
        currentPos = position;
        mAutoChange = autoChange;
        mPosterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mLivePlayView != null) {
            releasePlayerView();
        }
        prepareMediaPlayer();
        currentStamp = System.currentTimeMillis();
        AdLoader.load(page, program, new AdLoader.AdLoadCallback() {
            @Override
            public void onLoaded(@Nullable String url, boolean isAd, @Nullable AdBeanV2.AdspacesItem adItem, long stamp) {
                if (stamp != currentStamp) {
                    return;
                }
                mAdItem = adItem;
                // The placeholder is set again so the previous program's image does not stay
                // visible while the new one loads.
                mPosterImage.setImageResource(R.drawable.block_poster_folder);
                IImageLoader.Builder loaderBuilder =
                        new IImageLoader.Builder(
                        mPosterImage,
                        getContext(),
                        url);
                loaderBuilder.setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                        .setHasCorner(true);
                ImageLoader.loadImage(loaderBuilder);
            }
        }, currentStamp);
        String cmsId = "";
        if (page != null) {
            cmsId = page.getBlockId();
        }
        // false means this program is not played: the player is dropped and the tile falls back to
        // poster mode with the timer. true switches to video mode and fades the player in.
        if (!mLivePlayView.setProgramInfo(cmsId, JsonUtils.toJson(program))) {
            releasePlayerView();
            if (mLivePlayView != null) {
                removeView(mLivePlayView);
                mLivePlayView = null;
            }
            currentMode = MODE_POSTER;
            if (mAutoChange) {
                // Forced to IDLE so startAutoChange is not blocked by a previous program's state;
                // its timer was already removed above.
                currentState = STATE_CHANGE_IDLE;
                startAutoChange();
            }
        } else {
            currentMode = MODE_VIDEO;
            doAnimation(false);
        }
    }

    /**
     * Fades the player, which lies over the poster, out (toPoster) or in (to the video).
     */
    private void doAnimation(boolean toPoster) {
        // Example: doAnimation(false) sets alpha 0, then animates to 1 over 300 ms, revealing the
        // player above the poster.
        if (mLivePlayView != null) {
            mLivePlayView.setAlpha(toPoster ? 1f : 0f);
            mLivePlayView.animate().alpha(toPoster ? 0f : 1f).setDuration(300).start();
        }
    }

    public void setPageUUID(String uuid) {
        this.mUUID = uuid;
    }

    public void setScreenListener(ScreenListener listener){
        this.mScreenListener = listener;
    }


    /**
     * Only in poster mode and with no timer pending; cancelling first means the timer always
     * restarts from the full 5 s.
     */
    public void startAutoChange() {
        if (currentMode != MODE_POSTER) {
            return;
        }
        if (currentState == STATE_CHANGE_ING) {
            return;
        }
        cancelAutoChange();
        Logger.log(TAG, "startAutoChange()");
        currentState = STATE_CHANGE_ING;
        postDelayed(changeNextRunnable, CHANGE_DURATION);
    }

    /**
     * 换图，播放到下一个
     */
    public interface OnChangeNextListener {
        void onChangeNext(int pos);
    }

}
