/*
 * Keeps a video player's container at one of two fixed positions and sizes, and switches between
 * them as the page scrolls vertically. moveToDecor moves the container into the Activity's content
 * view at the large geometry. If that move fails, it clears the enabled flag, after which
 * scrolling does nothing. onVerticalScroll then alternates between applySmallLayout and
 * applyLargeLayout. Each of these sizes the container with the focus drawable's padding added and
 * the player inside it at the bare size. The player comes from setPlayer or, failing that, from
 * the PlayerHelper's playerView.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renrofen.MainHandler;
import com.renrofen.PlayerHelper;
import com.renrofen.VideoPlayerView;
import com.renrofen.util.ScreenUtils;

import tv.newtv.plugin.mainpage.R;

public class FloatPlayerController {
    private VideoPlayerView player;
    private PlayerHelper playerHolder;
    /**
     * Gates onVerticalScroll; nothing sets it back to true once moveToDecor has cleared it.
     */
    private boolean enabled;
    private final FrameLayout container;
    /**
     * True while the small layout is applied: onVerticalScroll sets it after applySmallLayout and
     * clears it after applyLargeLayout.
     */
    private boolean expanded = false;
    private Context context;
    /**
     * Padding of the focus_selector drawable, added to the player size for the container and
     * subtracted from margins so the player itself lands on the target offsets.
     */
    private Rect padding = new Rect();

    public FloatPlayerController(boolean enabled, Context context, FrameLayout container) {
        this.enabled = enabled;
        this.context = context;
        this.container = container;

        // If the drawable cannot be loaded, padding stays empty, and container and player end up
        // the same size.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.focus_selector);
        if (drawable != null) {
            drawable.getPadding(padding);
        }
    }

    /**
     * Shrinks to the width_450px by height_252px geometry in the top-right corner; getPlayer()
     * must be non-null, which onVerticalScroll checks first. Worked example with screen 1920,
     * width_450px as 450, width_18px as 18 and 10 of padding per side: the container is 470 wide,
     * and leftMargin is 1920-470-18+10=1442. The player then spans 1452 to 1902, ending 18 from
     * the right edge, and its top sits at height_20px.
     */
    private void applySmallLayout() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.width_450px) + padding.left + padding.right;
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.height_252px) + padding.top + padding.bottom;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = ScreenUtils.getScreenWidth() - params.width -
                    context.getResources().getDimensionPixelOffset(R.dimen.width_18px) + padding.right;
            ((ViewGroup.MarginLayoutParams) params).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_20px) - padding.top;
        }
        container.setLayoutParams(params);

        ViewGroup.LayoutParams pp = getPlayer().getLayoutParams();
        pp.width = context.getResources().getDimensionPixelOffset(R.dimen.width_450px);
        pp.height = context.getResources().getDimensionPixelOffset(R.dimen.height_252px);
        getPlayer().setLayoutParams(pp);
        // The small player takes no focus and leaves big-screen mode.
        getPlayer().setFocusable(false);
        getPlayer().setShowBigScreen(false);
        if (getPlayer() != null) {
            getPlayer().updateUIPropertys(4);
        }
    }

    /**
     * Restores the width_870px by height_490px geometry with the player's top-left at width_120px
     * and height_140px, the same container placement moveToDecor sets.
     */
    private void applyLargeLayout() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px) + padding.left + padding.right;
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px) + padding.top + padding.bottom;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_120px) - padding.left;
            ((ViewGroup.MarginLayoutParams) params).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_140px) - padding.top;
        }
        container.setLayoutParams(params);

        ViewGroup.LayoutParams pp = getPlayer().getLayoutParams();
        pp.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px);
        pp.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px);
        getPlayer().setLayoutParams(pp);
        // The large player becomes focusable again and returns to big-screen display.
        getPlayer().setFocusable(true);
        getPlayer().setShowBigScreen(true);

        if (getPlayer() != null) {
            getPlayer().updateUIPropertys(1);
        }
    }

    /**
     * Needs an Activity context and a container attached to a ViewGroup parent; otherwise the
     * controller is disabled, so later scroll calls return at once.
     */
    public void moveToDecor() {
        if (!enabled || container == null || !(context instanceof Activity)
                || container.getParent() == null || !(container.getParent() instanceof ViewGroup)) {
            this.enabled = false;
            return;
        }

        // The Activity's content frame becomes the new parent, so the container's position no
        // longer depends on its original parent.
        ViewGroup decor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Same container geometry as applyLargeLayout; the player's own params are not touched
        // here.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px) + padding.left + padding.right;
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px) + padding.top + padding.bottom;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_120px) - padding.left;
            ((ViewGroup.MarginLayoutParams) params).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_140px) - padding.top;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        // Removal from the old parent must come first, because addView throws for a view that
        // already has a parent.
        decor.addView(container, params);
        // Raising the container is deferred through MainHandler rather than done inline.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                container.bringToFront();
            }
        });
    }

    /**
     * dx is ignored. A switch happens only when (dy > 0) != expanded. For example, with
     * expanded=false, dy=12 applies the small layout and sets expanded=true, and further positive
     * dy does nothing. Then dy=-5 or 0 applies the large layout and sets expanded=false.
     */
    public void onVerticalScroll(int dx, int dy) {
        if (!enabled) {
            return;
        }

        if (dy > 0 != expanded) {
            // With no container or player, the state is not flipped, so the same switch is tried
            // again on the next scroll.
            if (container != null && getPlayer() != null) {
                if (expanded) {
                    applyLargeLayout();
                } else {
                    applySmallLayout();
                }
                expanded = !expanded;
            }
        }
    }

    /**
     * An explicitly set player wins over the helper's playerView; null when neither is set, which
     * makes onVerticalScroll skip switching.
     */
    public VideoPlayerView getPlayer() {
        if (player != null) {
            return player;
        }
        if (playerHolder != null) {
            return playerHolder.playerView;
        }
        return null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setPlayerHolder(PlayerHelper playerHolder) {
        this.playerHolder = playerHolder;
    }

    public void setPlayer(VideoPlayerView player) {
        this.player = player;
    }
}
