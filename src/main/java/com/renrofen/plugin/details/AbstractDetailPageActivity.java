package com.renrofen.plugin.details;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.renrofen.VideoPlayer;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopCallback;
import com.renrofen.plugin.details.view.locktop.LockTopViewProvider;
import com.renrofen.plugin.details.views.DetailPanel;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * Base of the detail pages. It reads the content to show from the intent (content_uuid,
 * content_type, focusId, content_child_uuid, from_history), lets the subclass build the page in
 * initDetailContent, routes D-pad keys to the page's panels, loads the page background and keeps
 * the lock-top bar that replaces the header while the page is scrolled down.
 */
public abstract class AbstractDetailPageActivity extends XBaseActivity {

    /** Told whether a background image could be shown behind the page. */
    public interface BackgroundCallback {
        void onBackgroundLoaded(boolean hasBackground);

        void onBackgroundFailed(boolean shouldShowText);
    }

    protected String contentUuid;
    protected String contentType;
    protected String focusId;
    protected boolean fromHistory;
    /** Where the page is in its life: 10 created, 20 started, 30 resumed, 40 paused, 50 stopped, 60 destroyed. */
    protected int lifeCircle;
    private String childContentUuid;

    private boolean lockTopEnabled = true;
    protected DetailBaseLockTopView lockTopView;
    private View logoView;
    private SmoothScrollView lockTopScrollView;
    private Runnable lockTopSetup;

    protected abstract void initDetailContent(@Nullable Bundle savedInstanceState, String contentId);

    protected abstract boolean handleKeyEvent(KeyEvent event);

    protected abstract boolean handleDownKey(KeyEvent event);

    /** Sees every key before the page does; true consumes it. */
    protected boolean handleFocusKeyEvent(KeyEvent event) {
        return false;
    }

    @Nullable
    protected View createLogoView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SensorDataSdk.beginSensorTrack(this);
        lifeCircle = 10;
        Intent intent = getIntent();
        if (intent != null) {
            contentUuid = intent.getStringExtra("content_uuid");
            contentType = intent.getStringExtra("content_type");
            focusId = intent.getStringExtra("focusId");
            childContentUuid = intent.getStringExtra("content_child_uuid");
            fromHistory = intent.getBooleanExtra("from_history", false);
        }
        initDetailContent(savedInstanceState, contentUuid);
        logoView = createLogoView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCircle = 20;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCircle = 30;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeCircle = 40;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeCircle = 50;
    }

    @Override
    protected void onDestroy() {
        SensorDataSdk.endSensorTrack(this);
        super.onDestroy();
        lifeCircle = 60;
    }

    public String getChildContentUuid() {
        return childContentUuid;
    }

    /** True while a player of this page is shown full screen. */
    @Override
    public boolean isFullScreen() {
        return findFullScreenPlayer(getWindow().getDecorView());
    }

    private static boolean findFullScreenPlayer(View view) {
        if (view instanceof VideoPlayer && ((VideoPlayer) view).isFullScreen()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findFullScreenPlayer(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleFocusKeyEvent(event)) {
            return true;
        }
        if (isFullScreen()) {
            return super.dispatchKeyEvent(event);
        }
        if (handleKeyEvent(event)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && handleDownKey(event)) {
            return true;
        }
        if (dispatchToPanels(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A D-pad press goes first to the panel holding the focus, then to the panel the focus would
     * move into, so each panel can pick the item that takes the focus.
     */
    private boolean dispatchToPanels(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View focus = getCurrentFocus();
        DetailPanel current = findPanel(focus);
        if (current != null && current.interruptKeyEvent(event)) {
            return true;
        }
        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            default:
                return false;
        }
        if (focus == null) {
            return false;
        }
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) getWindow().getDecorView(), focus, direction);
        DetailPanel target = findPanel(next);
        return target != null && target != current && target.interruptKeyEvent(event);
    }

    @Nullable
    private static DetailPanel findPanel(View view) {
        View v = view;
        while (v != null) {
            if (v instanceof DetailPanel) {
                return (DetailPanel) v;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** Shows the content's background image behind the page. */
    protected void updateBackground(String bgImage, String tags, String videoType, String videoClass) {
        prepareBackground(bgImage, tags, videoType, videoClass, null);
    }

    protected void prepareBackground(String bgImage, String tags, String videoType, String videoClass,
                                     @Nullable final BackgroundCallback callback) {
        if (TextUtils.isEmpty(bgImage)) {
            if (callback != null) {
                callback.onBackgroundFailed(true);
            }
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(null, this, bgImage)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (isFinishing()) return;
                        getWindow().getDecorView().setBackground(drawable);
                        if (callback != null) {
                            callback.onBackgroundLoaded(true);
                        }
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onBackgroundFailed(true);
                        }
                    }
                }));
    }

    /** Passes the content a purchase starts from on to the pay pages' sensor events. */
    protected void uploadSensorUserLog(String contentId, String title, String source) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("substanceid", contentId);
            target.putValue("substancename", title);
            target.putValue("playSource", source);
        }
    }

    protected void enableLockTop(boolean enable) {
        lockTopEnabled = enable;
        if (!enable && lockTopScrollView != null) {
            lockTopScrollView.setLockTopCallbacks(null);
        }
    }

    /**
     * Lets the header give way to a lock-top bar once the page scrolls down to the episode panel.
     * The header must be a LockTopCallback; the bar comes from the provider the first time.
     */
    protected void setupLockTop(SmoothScrollView scrollView, View episodeView, View header, LockTopViewProvider provider) {
        if (!lockTopEnabled || scrollView == null || !(header instanceof LockTopCallback) || provider == null) {
            return;
        }
        final LockTopCallback callback = (LockTopCallback) header;
        lockTopScrollView = scrollView;
        lockTopSetup = () -> scrollView.setLockTopCallbacks(new SmoothScrollView.ScrollLockTopCallbacks(episodeView, callback,
                () -> new LockTopAttacher(this, provider.getLockTopView(), callback).getLockTopView()));
        lockTopSetup.run();
    }

    /** Puts the lock-top bar over the top of the page and tells the header about it. */
    public void setLockTopView(DetailBaseLockTopView view, LockTopCallback callback) {
        if (lockTopView != null && lockTopView.getParent() instanceof ViewGroup) {
            ((ViewGroup) lockTopView.getParent()).removeView(lockTopView);
        }
        lockTopView = view;
        FrameLayout root = findViewById(android.R.id.content);
        if (root != null && view != null) {
            root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            if (logoView != null) {
                logoView.bringToFront();
            }
        }
        if (callback != null && view != null) {
            callback.setLockTopView(view);
        }
    }

    /** Drops the lock-top bar of the last content; the next one gets a new bar. */
    public void onViewReset() {
        if (lockTopView != null && lockTopView.getParent() instanceof ViewGroup) {
            ((ViewGroup) lockTopView.getParent()).removeView(lockTopView);
        }
        lockTopView = null;
        if (lockTopSetup != null && lockTopEnabled) {
            lockTopSetup.run();
        }
    }
}
