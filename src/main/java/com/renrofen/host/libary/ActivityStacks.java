/*
 * Singleton that tracks the app's live activities in creation order and offers navigation,
 * background-detection and exit helpers built on that record. Callers forward each activity
 * lifecycle event to the matching on* method. onCreate trims surplus player or special pages and
 * then pushes onto the stack, while onDestroy removes from it. Start, resume, pause and stop
 * update the foreground activity or previous-page name and notify the single ActivityChange
 * observer; resume also notifies the registered listeners. Traits of an activity are read by
 * reflection, through methods named hasPlayer, isSpecial, isMain and lifeCycle and the framework
 * field mStopped. The stack is modified while holding its own lock.
 */
package com.renrofen.host.libary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.renrofen.AppContextHolder;
import com.renrofen.ChannelActionsManager;
import com.renrofen.MainHandler;
import com.renrofen.TimeUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.host.utils.LiveStarUploadUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public final class ActivityStacks {

    /**
     * Class name of the home activity, used both to start it by name and to check whether it sits
     * at the bottom of the stack.
     */
    private static final String HOME_NAME = "tv.newtv.cboxtv.MainActivity";
    private static final String TAG = "HOST_ACTIVITY_STACK";

    private static ActivityStacks instance;

    /**
     * The bottom holds the oldest activity and the top the most recently created one.
     */
    private final Stack<Activity> activities = new Stack<>();
    private Activity foregroundActivity;
    /**
     * Class name of the last paused activity, reported as the previous page on the next resume.
     */
    private String repageActivityName;
    /**
     * Single observer slot; addActivityLifeCycle replaces any earlier observer.
     */
    private ActivityChange mActivityChange;

    private final List<ActivityChangeListener> mActivityChangeListeners = new LinkedList<>();

    private ActivityStacks() {

    }

    /**
     * 结束栈底之外的所有activity
     */
    public void backMainActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "backMainActivity activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            try {
                // Pops and finishes until one activity remains; for example, a stack of 4 loses
                // its top 3. Popped activities are already gone from the stack when their
                // onDestroy later tries to remove them.
                int length = activities.size();
                while (length > 1) {
                    activities.pop().finish();
                    length--;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    public void finishAllActivity() {
        Logger.debug(TAG, "finishAllActivity");
        if (activities.isEmpty()) {
            Logger.debug(TAG, "finishAllActivity activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            try {
                for (Activity activity : activities) {
                    activity.finish();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            // Clearing here means the later onDestroy calls for these activities find an empty
            // stack and return at once.
            activities.clear();
        }
    }

    public static synchronized ActivityStacks get() {
        if (instance == null) {
            instance = new ActivityStacks();
        }
        return instance;
    }

    /**
     * Counts activities whose framework mStopped flag is false. If the field cannot be found, the
     * activity counts as stopped. A result of 0 is what isBackGround and onStop treat as being in
     * the background.
     */
    public int getActiveCount() {
        int count = 0;
        Field field;

        for (Activity activity : activities) {
            boolean isStoped = true;
            try {
                field = getDeclaredField(activity, "mStopped");
                if (field != null) {
                    field.setAccessible(true);
                    isStoped = field.getBoolean(activity);
                    Logger.debug(TAG, activity + " isStoped -> " + isStoped);
                }
                if (!isStoped) {
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public int getActivityLength() {
        return activities.size();
    }

    public Activity getCurrentActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "getCurrentActivity activities.isEmpty() return");
            return null;
        }
        synchronized (activities) {
            if (activities.size() > 0) {
                return activities.peek();
            }
            return null;
        }
    }

    public Activity getCurrentHavePlayerActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "getCurrentHavePlayerActivity activities.isEmpty() return");
            return null;
        }
        synchronized (activities) {
            // Scans from top to bottom, so the most recent activity that reports a player is
            // returned.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (isVideoPlayerActivity(activity)) {
                    return activity;
                }
            }
            return null;
        }
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public Activity getLastActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "getLastActivity activities.isEmpty() return");
            return null;
        }
        synchronized (activities) {
            if (activities.size() > 0) {
                // Returns the activity second from the top, just below the current one. With a
                // single activity the index is -1 and null is returned.
                int index = activities.size() - 2;
                if (index != -1) {
                    return activities.get(index);
                } else {
                    return null;
                }
            }
            return null;
        }
    }

    public boolean isBackGround() {
        return getActiveCount() == 0;
    }

    /**
     * 判断是否是带播放器的 activity
     */
    private boolean isVideoPlayerActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        Class<?> activityClass = activity.getClass();
        try {
            // getDeclaredMethod looks only at the activity's own class, so hasPlayer must be
            // declared there, not inherited, and be accessible from here. Otherwise, or on any
            // exception, the result is false.
            Method method = activityClass.getDeclaredMethod("hasPlayer");
            return (boolean) method.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same reflective lookup as isVideoPlayerActivity, with a method named isSpecial.
     */
    private boolean isSpecialActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        Class<?> activityClass = activity.getClass();
        try {
            Method method = activityClass.getDeclaredMethod("isSpecial");
            return (boolean) method.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the activity's own isMain method; returns false if the method is absent or the call
     * fails.
     */
    public boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        Class<?> activityClass = activity.getClass();
        try {
            Method method = activityClass.getDeclaredMethod("isMain");
            return (boolean) method.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts home with the given extras, then finishes every tracked activity. When called on the
     * main thread, the new home activity is created only after this returns, so it is not among
     * those finished.
     */
    public void openMainActivity(Bundle bundle) {
        // Home is started by class name from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext(), HOME_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        AppContextHolder.getContext().startActivity(intent);
        get().finishAllActivity();
    }

    public void openMainActivity() {
        Intent intent = new Intent();
        intent.setClassName(AppContextHolder.getContext(), HOME_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
        get().finishAllActivity();
    }

    public void startMainActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "startMainActivity activities.isEmpty() return");
            return;
        }
        // Example: [Main, Detail, Player] with Main at the bottom pops back to Main. A lone
        // activity, or a stack not rooted at home, is replaced by a fresh home activity instead.
        if (activities.size() > 1 && HOME_NAME.equals(activities.get(0).getClass().getName())) {
            backMainActivity();
        } else {
            openMainActivity();
        }
    }

    public void onCreate(Activity activity) {
        foregroundActivity = activity;
        synchronized (activities) {
            Logger.debug(TAG, "onCreate->" + activity);
            // Trimming runs before the push, so the new activity is not counted among the kept
            // pages.
            finishEspecialActivity();
            activities.push(activity);
            Logger.debug(TAG, "activity count=" + activities.size());
        }
        if (mActivityChange != null) {
            mActivityChange.onCreate(activity);
        }
    }

    public void FinishActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "FinishActivity activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            // Pops and finishes only the top activity.
            activities.pop().finish();
        }
    }

    public void finishActivitysExcept(Activity ac) {
    }

    private void finishActivity(Activity activity) {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "finishActivity activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            Logger.debug(TAG, "finishActivity");
            // Taking the stack lock again here is allowed because Java monitors are reentrant, so
            // calls from finishEspecialActivity do not block.
            activity.finish();
            activities.removeElement(activity);
        }
    }

    private void finishEspecialActivity() {
        if (activities.isEmpty()) {
            Logger.debug(TAG, "finishEspecialActivity activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            try {
                // Walks from the top down to index 1, leaving the bottom activity alone. The first
                // two player or special pages found are kept and older ones are finished. Walking
                // downward means removing an entry never shifts an index still to be visited.
                // Example: [Main, P1, D, P2, P3] keeps P3 and P2 and finishes P1.
                int index = activities.size() - 1;
                int keptCount = 0;
                while (index > 0) {
                    Activity activity = activities.get(index);
                    if (isVideoPlayerActivity(activity) || isSpecialActivity(activity)) {//播放页或特殊页
                        if (keptCount < 2) {
                            keptCount++;
                        } else {
                            finishActivity(activity);
                        }
                    }
                    index--;
                }
            } catch (Exception e) {
                Logger.log(e.toString());
                Logger.debug(TAG, "finishBfPlayerActivity");
            }
        }
    }

    public void onDestroy(Activity activity) {
        Logger.debug(TAG, "onDestroy->" + activity);

        if (mActivityChange != null) {
            mActivityChange.onDestroy(activity);
        }
        if (activities.isEmpty()) {
            Logger.debug(TAG, "onDestroy activities.isEmpty() return");
            return;
        }
        synchronized (activities) {
            if (!activities.empty()) {
                // removeElement deletes the first match and does nothing when the activity was
                // already popped or cleared.
                activities.removeElement(activity);
            }
        }
        // Once the last tracked activity is removed, the SensorData start flag is updated.
        if (activities.isEmpty()) {
            SensorData.is_start = "否";
        }
    }

    public void onPause(Activity activity) {
        Logger.debug(TAG, "onPause->" + activity);
        // Stored so that onResume can report it as the page being left. For example, pausing A and
        // then resuming B uploads a switch from A to B; before any pause, an empty name is sent.
        repageActivityName = activity.getClass().getName();
        if (mActivityChange != null) {
            mActivityChange.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        Logger.debug(TAG, "onResume->" + activity);
        foregroundActivity = activity;
        if (mActivityChange != null) {
            mActivityChange.onResume(activity);
        }
        synchronized (mActivityChangeListeners) {
            for (ActivityChangeListener changeListener : mActivityChangeListeners) {
                // Listeners receive the application context, not the activity. They are called
                // while this thread holds the list lock, so a listener must not add or remove
                // listeners from inside the callback.
                changeListener.onActivityChange(activity.getApplication().getApplicationContext());
            }
        }
        LiveStarUploadUtils.uploadLiveStarSwitchPage(activity, repageActivityName == null ? "" : repageActivityName, activity.getClass().getName());
    }

    public void onStart(Activity activity) {
        Logger.debug(TAG, "onStart->" + activity);
        foregroundActivity = activity;
        if (mActivityChange != null) {
            mActivityChange.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        Logger.debug(TAG, "onStop->" + activity);
        if (mActivityChange != null) {
            mActivityChange.onStop(activity);
        }
        // Background entry is signalled only when no tracked activity still reports itself as not
        // stopped.
        if (getActiveCount() == 0) {
            Logger.error(TAG, "enterBackGround");
            TimeUtil.getInstance().onEnterBackground();
        }
    }

    @SuppressLint("MissingPermission")
    public void ExitApp(final Context context) {
        Logger.error(TAG, "ExitApp()");
        // Activities are finished first, and then the quit event is tracked with the app duration.
        finishAllActivity();
        try {
            // An Application context reports through the root sensor target and sets duration as a
            // public value; any other context reports through its own target.
            if (context instanceof Application) {
                ISensorTarget target = SensorDataSdk.getRootSensorTarget();
                if (target != null) {
                    target.setPubValue(new SensorDataSdk.PubData("duration", Libs.getAppDuration()));
                    target.trackEvent("appQuit");
                }
            } else {
                ISensorTarget target = SensorDataSdk.getSensorTarget(context);
                if (target != null) {
                    target.putValue("duration", Libs.getAppDuration());
                    target.trackEvent("appQuit");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChannelActionsManager.getChannelActions().appEnd();
        // The kill runs 300 ms later on the main handler. For flavors other than tcl, the
        // package's background processes are also killed, and the finally block kills this process
        // in every case.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!"tcl".equals(Libs.get().getFlavor())) {
                        Logger.error(TAG, "killBackGroundProcess()");
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses("com.renrofen.sport");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Logger.error(TAG, "killProcess()");
                    Process.killProcess(Process.myPid());
                }
            }
        }, 300);
    }

    public void addActivityChangeListenr(ActivityChangeListener changeListener) {
        synchronized (mActivityChangeListeners) {
            mActivityChangeListeners.add(changeListener);
        }
    }

    public void removeActivityChangeListenr(ActivityChangeListener changeListener) {
        synchronized (mActivityChangeListeners) {
            mActivityChangeListeners.remove(changeListener);
        }
    }

    public void addActivityLifeCycle(ActivityChange change) {
        mActivityChange = change;
    }

    /**
     * Searches the class and then each superclass for a declared field, so a private field of a
     * framework base class such as Activity is found. Returns null once Object is reached.
     */
    private static Field getDeclaredField(Object obj, String name) {
        Class<?> cls = obj.getClass();
        while (cls != Object.class) {
            try {
                return cls.getDeclaredField(name);
            } catch (Exception e) {
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Passes the callback to a lifeCycle(ILifeCycle) method declared on the top activity's own
     * class. Nothing happens when the stack is empty, and reflection failures are only printed.
     */
    public void lifeCycle(ILifeCycle iLifeCycle) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                Class<?> cls = activity.getClass();
                cls.getDeclaredMethod("lifeCycle", ILifeCycle.class).invoke(activity, iLifeCycle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Mirrors the lifecycle events forwarded into this class and delivers them to the one observer
     * set by addActivityLifeCycle.
     */
    public interface ActivityChange {
        void onCreate(Activity activity);

        void onDestroy(Activity activity);

        void onPause(Activity activity);

        void onResume(Activity activity);

        void onStart(Activity activity);

        void onStop(Activity activity);
    }

    /**
     * Notified on every resume, with the application context.
     */
    public interface ActivityChangeListener {
        void onActivityChange(Context context);
    }

}
