/*
 * Base activity for dialog-style screens. Before the window exists, it settles orientation: on API
 * 26 a translucent or floating activity is left unspecified, and otherwise the activity is forced
 * to landscape. It then strips the title, goes fullscreen and stretches the window to its parent
 * after every setContentView. Each lifecycle callback is mirrored to ActivityStacks and to the
 * ILifeCycle listeners registered through lifeCycle, which exist only between onCreate and
 * onDestroy. Intent extras mark whether the page was opened from outside or from an ad, and the
 * back-key helpers send outside entries to the main activity.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.view.GrayFrameLayout;
import com.renrofen.util.KeyEventUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class XBaseDialogActivity extends FragmentActivity {
    /**
     * Set from the boolean "action_ad_entry" extra in onCreate; stays false when the extra is
     * absent.
     */
    protected boolean isADEntry = false;

    /**
     * True from the end of onResume until onStop; read through isFrontStage.
     */
    protected boolean FrontStage = false;
    /**
     * Listeners added through lifeCycle; created in onCreate and set to null in onDestroy, so
     * lifeCycle may only be called between the two.
     */
    private List<ILifeCycle> lifeCycleList;

    /**
     * 从外部跳进来的。
     */
    protected boolean fromOuter = false;

    /**
     * Runs after every setContentView overload, whichever one a subclass uses, so the decor view
     * gets the subclass color (0 maps to transparent) and the window fills its parent.
     */
    private void changeParams() {
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() == 0 ? Color.TRANSPARENT : getBackgroundColor());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Writes the orientation straight into the activity's mActivityInfo via reflection.
     */
    private boolean fixOrientation(Activity activity, int orientation) {
        // Returns false on any reflection failure, such as a missing or inaccessible field, so
        // onCreate can fall back to setRequestedOrientation.
        try {
            Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
            declaredField.setAccessible(true);
            ((ActivityInfo) declaredField.get(activity)).screenOrientation = orientation;
            declaredField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the annotation on the concrete runtime class of this activity, not on the class
     * passed in; clazz names the annotation type to look for.
     */
    private boolean hasAnnotation(Class clazz) {
        return getClass().getAnnotation(clazz) != null;
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    private boolean isDetailActivity() {
        return isDetail();
    }

    /**
     * Reads the window attributes through the internal styleable array and the hidden static
     * ActivityInfo.isTranslucentOrFloating(TypedArray); any reflection failure is printed and
     * reported as false, the same as an opaque window.
     */
    private boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public abstract int getBackgroundColor();

    /**
     * 提供一个接口，由子类进行判断，这样就可以不在Base里面新增方法。
     */
    protected boolean interruptKeyEvent(KeyEvent event) {
        // Parsed as (fromOuter && back) ? true : isFullScreen(), so it is true for a back key on
        // an outside entry and otherwise equals isFullScreen() for every key.
        return fromOuter && isBackPressed(event) ? true : false || isFullScreen();
    }

    /**
     * A back key on a page opened from outside leads to the home page instead of out of the app.
     */
    protected boolean interruptBackPress(KeyEvent event) {
        // Only outside entries are rerouted. For them, both the down and the up event of the back
        // key return true, but the main activity is started only on ACTION_UP, so one press
        // launches it once.
        if (!fromOuter || !isBackPressed(event)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            ActivityStacks.get().startMainActivity();
        }
        return true;
    }

    /**
     * Which key counts as back depends on the build flavor: KEYCODE_ESCAPE in the "xunma" flavor,
     * KEYCODE_BACK in every other flavor; any other key gives false.
     */
    public boolean isBackPressed(KeyEvent event) {
        if (Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            return true;
        }
        if (!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Subclasses return true to have prepareMediaPlayer called on each onResume.
     */
    public boolean hasPlayer() {
        return false;
    }

    // platform 都返回false
    protected boolean isDetail() {
        return false;
    }

    public boolean isFrontStage() {
        return FrontStage;
    }

    /**
     * Subclasses return true to make interruptKeyEvent true and to swallow direction key-downs in
     * onKeyDown.
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean isFullScreenActivity() {
        return false;
    }

    /**
     * Requires onCreate to have run, since lifeCycleList is null before it and after onDestroy;
     * the same listener added twice is notified twice.
     */
    public void lifeCycle(ILifeCycle lifeCycle) {
        lifeCycleList.add(lifeCycle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2457 returning RESULT_OK logs event 88 with "1", asks ActivityStacks to finish
        // all activities and then kills this process.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            UpLogProxy.getInstance().uploadLog(88, "1");
            ActivityStacks.get().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is settled before super.onCreate. On API 26 exactly, a translucent or
        // floating activity is set to unspecified; elsewhere the activity is forced to landscape
        // unless it already requests it. The reflective write is tried first and
        // setRequestedOrientation is the fallback.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            boolean result = fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (!result) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                boolean result = fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (!result) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content is set, so these window calls stay ahead of
        // the setContentView a subclass makes after super.onCreate.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created only here, after super.onCreate, so subclasses can register listeners once
        // super.onCreate has returned.
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            // An outside entry logs event 88 with "0," followed by this app's versionName; if the
            // package info cannot be found, the stack trace is printed and the log is skipped.
            if (intent.hasExtra("action_from")) {
                fromOuter = intent.getBooleanExtra("action_from", false);
                if (fromOuter) {
                    try {
                        StringBuilder builder = new StringBuilder(32);
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        builder.append("0").append(",").append(packageInfo.versionName);
                        builder.trimToSize();
                        UpLogProxy.getInstance().uploadLog(88, builder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (intent.hasExtra("action_ad_entry")) {
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
        // Called last, once the window features are set and the decor view exists.
        GrayFrameLayout.setUp(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        // ActivityStacks hears of the destroy before the listeners; the list is then cleared and
        // dropped, so no listener call can follow.
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, keys for which KeyEventUtils.isDirectionKey returns true are swallowed here and
        // never reach super.
        if (isFullScreen() && KeyEventUtils.isDirectionKey(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityPause();
        }
    }

    public void prepareMediaPlayer() {
    }

    @Override
    protected void onResume() {
        // Stacks and listeners are notified and the player is prepared before super.onResume;
        // FrontStage turns true only after it.
        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityResume();
        }
        if (hasPlayer()) {
            prepareMediaPlayer();
        }
        super.onResume();
        FrontStage = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStacks.get().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike onPause, here listeners hear of the stop before ActivityStacks, and FrontStage
        // drops to false last.
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        changeParams();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        changeParams();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        changeParams();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 rejects a fixed orientation request from a translucent or floating activity
        // with an exception; from API 26 up, such requests are dropped here and have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
