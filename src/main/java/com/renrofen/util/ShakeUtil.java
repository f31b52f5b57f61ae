/*
 * Plays a short shake animation on the focused view of a D-pad layout when a key press cannot move
 * focus. handleFocusKeyFully reads the key direction and whether the container can still scroll
 * that way, then asks FocusFinder for a next focus. Only when neither is possible does it pick the
 * view to shake and start an x or y animation chosen by key code. Views whose String tag contains
 * "player" and Shakeable views that refuse are not shaken. A view already animating is left alone.
 */
package com.renrofen.util;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrofen.R;
import com.renrofen.core.log.Logger;

public class ShakeUtil {

    private static ShakeUtil sInstance;

    private ShakeUtil(){
    }

    /**
     * Up and down load shake_y, left and right load shake_x, and any other key gives null, which
     * callers treat as no shake.
     */
    private Animation getShakeAnimation(View v,KeyEvent keyEvent){
        Animation anim = null;
        if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
            anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_y);
        }else if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT
                || keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
            anim = AnimationUtils.loadAnimation(v.getContext(),R.anim.shake_x);
        }
        return anim;
    }

    /**
     * Lazily created shared instance; synchronized so concurrent first calls get the same object.
     */
    public static synchronized ShakeUtil getInstance(){
        if (sInstance == null){
            sInstance = new ShakeUtil();
        }
        return sInstance;
    }

    /**
     * A null view or a null tag means no skip, even for a Shakeable view. Otherwise skip when a
     * String tag contains "player" or a Shakeable view reports it cannot shake.
     */
    private boolean shouldSkipShake(View view) {
        if (view == null || view.getTag() == null) {
            return false;
        }

        Object object = view.getTag();
        boolean fullPlayerTag = false;
        if (object instanceof String) {
            String tag = (String) object;
            fullPlayerTag = tag.contains("player");
        }
        boolean canShake = true;
        if (view instanceof Shakeable) {
            canShake = ((Shakeable) view).canShake();
        }

        return fullPlayerTag || !canShake;
    }

    public void reset(){
    }

    /**
     * Always uses shake_x whatever the key, and returns early while the view already has an
     * animation.
     */
    public void shakeHorizontal(View view){
        if (view == null){
            return;
        }
        if (view.getAnimation() != null){
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_x);
        if (anim != null) {
            view.startAnimation(anim);
        }
        Logger.e("shakeUtil", "startHorizontalAnimation()");
    }

    /**
     * Same as shakeHorizontal but with shake_y.
     */
    public void shakeVertical(View view){
        if (view == null){
            return;
        }
        if (view.getAnimation() != null){
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_y);
        if (anim != null) {
            view.startAnimation(anim);
        }
        Logger.e("shakeUtil", "startHorizontalAnimation()");
    }

    /**
     * Handles all four directions and shakes the deepest focused view rather than the root's
     * focused child.
     */
    public void handleFocusKey(ViewGroup scroller, ViewGroup focusContainer, KeyEvent keyEvent){
        handleFocusKeyWithScroll(scroller,focusContainer,keyEvent,true,true,true,true);
    }

    /**
     * @return 返回false表示原本不该有动作
     */
    public boolean handleFocusKeyWithScroll(ViewGroup scroller, ViewGroup focusContainer, KeyEvent keyEvent,
                                         boolean handleCanUp, boolean handleCanDown,
                                         boolean handleCanLeft, boolean handleCanRight){
        // A direction whose flag is false leaves the key unhandled, and the method returns false.
        return handleFocusKeyFully(scroller,focusContainer,keyEvent,handleCanUp,handleCanDown,handleCanLeft,handleCanRight,false);
    }

    /**
     * 按键方向上找不到下一个焦点且无法滚动时，抖动当前焦点View
     * @param activityLayer  activity视图的根View
     * @param cacheRootView 可缓存的view树的根节点
     * @param keyEvent 按键事件
     * @return 是否已抖动
     */
    public boolean handleFocusKeyFully(ViewGroup activityLayer, ViewGroup cacheRootView, KeyEvent keyEvent,
                                    boolean handleCanUp,boolean handleCanDown,
                                    boolean handleCanLeft,boolean handleCanRight,
                                    boolean isUpDownFromFirstChild){
        // Only key-down events are handled, and a null cache tree returns false.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP || cacheRootView == null){
            return false;
        }
        //取焦点的查找方向
        int whichWayFind = -1;
        boolean isRecyclerCanScroll = false;  //是否在这一层就可以消耗掉按键事件
        // Each direction also records whether the cache tree can still scroll that way, since a
        // scroll can take the key instead of a shake. In the scroll checks, 1 is down or right and
        // -1 is up or left.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (handleCanDown) {
                    whichWayFind = View.FOCUS_DOWN;
                    isRecyclerCanScroll = cacheRootView.canScrollVertically(1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (handleCanUp) {
                    whichWayFind = View.FOCUS_UP;
                    isRecyclerCanScroll = cacheRootView.canScrollVertically(-1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (handleCanLeft) {
                    whichWayFind = View.FOCUS_LEFT;
                    isRecyclerCanScroll = cacheRootView.canScrollHorizontally(-1);
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (handleCanRight) {
                    whichWayFind = View.FOCUS_RIGHT;
                    isRecyclerCanScroll = cacheRootView.canScrollHorizontally(1);
                }
                break;
            default:
                break;
        }

        if (whichWayFind != -1) {
            // Left and right search within the cache tree, while up and down search the whole
            // activity layer, so vertical moves may leave the cache tree.
            boolean isViewContainerFlagFind = (whichWayFind == View.FOCUS_LEFT ||
                    whichWayFind == View.FOCUS_RIGHT); //决定按哪个view实例去寻找下一个焦点
            ViewGroup viewGroup = isViewContainerFlagFind ? cacheRootView : activityLayer;
            if (viewGroup == null) {
                return false;
            }
            //当前缓存树有焦点
            if (viewGroup.findFocus() != cacheRootView.findFocus()) {
                return false;
            }
            // Shake only when there is no next focus that way, the tree cannot scroll that way and
            // shouldSkipShake does not exclude the focused view.
            if (FocusFinder.getInstance().findNextFocus(viewGroup, cacheRootView.findFocus(), whichWayFind) == null
                    && !isRecyclerCanScroll && !shouldSkipShake(cacheRootView.findFocus())) {
                // With isUpDownFromFirstChild the cache root's direct focused child is shaken
                // instead of the deepest focused view.
                if (isViewContainerFlagFind){
                    shakeHorizontalForKey(isUpDownFromFirstChild?cacheRootView.getFocusedChild():cacheRootView.findFocus(),keyEvent);
                }else{
                    shakeVerticalForKey(isUpDownFromFirstChild?cacheRootView.getFocusedChild():cacheRootView.findFocus(),keyEvent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 按下父容器左还是右按键后触发对应view产生左右抖动
     * @param view  有焦点的view
     */
    public void shakeHorizontalForKey(View view, KeyEvent keyEvent){
        if (view == null){
            return;
        }
        if (view.getAnimation() != null){
            return;
        }
        // The axis comes from the key code, not the method name, so this method and
        // shakeVerticalForKey play the same animation for the same key.
        Animation anim = getShakeAnimation(view,keyEvent);
        if (anim != null) {
            view.startAnimation(anim);
        }
        Logger.e("shakeUtil", "startHorizontalAnimation()");
    }

    /**
     * 按下父容器上还是下按键后触发对应view产生上下抖动
     * @param view  有焦点的view
     */
    public void shakeVerticalForKey(View view, KeyEvent keyEvent){
        if (view == null){
            return;
        }
        if (view.getAnimation() != null){
            return;
        }
        Animation anim = getShakeAnimation(view,keyEvent);
        if (anim != null) {
            view.startAnimation(anim);
        }
        Logger.e("shakeUtil", "startVerticalAnimation()");
    }

    /**
     * Lets a view opt out of shaking; it is consulted only when the view has a non-null tag.
     */
    public interface Shakeable {
        boolean canShake();
    }
}
