/*
 * Decides whether an ad may open another app through a URL, and runs the confirmation flow for it.
 * Per-package state lives in AppPreferences under three keys: "openapp_<pkg>" holds "true" once
 * the user accepted and the app started, "openapp_<pkg>_cancel" counts refusals, and
 * "openapp_<pkg>_cancel_time" holds the time of the last refusal. The check methods read that
 * state and resolve the URL through the PackageManager. openAppWithConfirm builds a dialog whose
 * listeners update the state when the user answers, while createOpenAppDialog's positive listener
 * only opens the URL.
 */
package com.tencent.adcore.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.adcore.data.AdCoreItem;
import com.tencent.adcore.service.AdConfig;
import com.tencent.adcore.service.AdCoreServiceManager;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AppPreferences;
import com.tencent.adcore.view.AdCoreServiceHandler;

public class OpenAppUtils {
    static final String TAG = "d";
    /**
     * Compared with >=, so the third stored refusal (count 3) starts suppression.
     */
    private static final int MAX_CANCEL_NUMBER = 3;

    public static interface OpenAppCallback {
        public void onOpenAppResult(boolean success);

        /**
         * 用户取消打开（点击取消按钮、按返回键、点弹窗外等）。
         */
        void onOpenAppCancelled();
    }

    public static interface OpenAppCancelCallback extends OpenAppCallback {
        /**
         * 连续拉起3次取消后会被抑制，抑制时间内不会再弹窗。
         */
        void onOpenAppSuppressed();
    }

    /**
     * 检测指定的url是否命中黑名单
     *
     * @param url 检测
     * @return true表示命中黑名单
     */
    public static boolean isUrlBlacklisted(String url) {
        //命中黑名单，不跳转
        String black = AdConfig.getInstance().getOpenAppBlackList();
        AdLog.i(TAG, "checkUrlCanBeOpen black list: " + black);
        try {
            if (!TextUtils.isEmpty(black)) {
                String[] urls = black.split(",");
                if (urls.length > 0) {
                    for (String u : urls) {
                        if (url.startsWith(u))
                            return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception, including a null url failing in startsWith, is logged and treated as
            // not blacklisted.
            AdLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 打开应用，用户未记住选择时先弹窗确认。
     *
     * @param context context
     * @param url     open_schema或native url
     * @param packageName 应用包名
     * @param appName 应用名称
     * @return true表示正常执行，false表示被抑制或打开过程异常终止
     */
    public static boolean openAppWithConfirm(Context context, String url, String packageName, String appName, OpenAppCancelCallback callback) {
        boolean ret = true;
        try {
            // All three keys share the "openapp_" + packageName prefix; for example, package
            // "com.a.b" gives "openapp_com.a.b_cancel". isCancelLimitReached rebuilds the same
            // strings, so both places must stay identical.
            final String prefKey = "openapp_" + packageName;
            //用户取消3次后抑制
            final String prefKeyCancel = "openapp_" + packageName + "_cancel";
            final String prefKeyCancelTime = "openapp_" + packageName + "_cancel_time";

            // The dialog path runs unless the stored value is exactly "true"; a missing key
            // defaults to "false".
            if (!"true".equals(AppPreferences.getPreference(prefKey, "false"))) {
                long cancelValue = AppPreferences.getPreference(prefKeyCancel, 0L);
                // With no stored time the default is now, so the elapsed time is 0 and a count at
                // the limit stays suppressed whenever the configured days exceed zero.
                long cancelTime = AppPreferences.getPreference(prefKeyCancelTime, System.currentTimeMillis());
                //小于抑制天数，截断流程
                int day = AdConfig.getInstance().getOpenAppSuppressDays();
                if (cancelValue >= MAX_CANCEL_NUMBER) {
                    // 24L makes the product a long; in int arithmetic, 25 days or more would
                    // overflow at 86,400,000 ms per day. Example: 7 days is 604,800,000 ms, so a
                    // third refusal 2 days ago suppresses the prompt and one 8 days ago does not.
                    if ((System.currentTimeMillis() - cancelTime) < day * 24L * 60 * 60 * 1000) {
                        if (callback != null) callback.onOpenAppSuppressed();
                        return false;
                    } else {
                        // After the window, the counter restarts at zero both in storage and in
                        // the local copy given to the listeners, so the next refusal stores 1, not
                        // 4.
                        AppPreferences.putPreference(prefKeyCancel, 0L);
                        cancelValue = 0L;
                    }
                }
                Activity activity = null;
                if (context instanceof Activity) activity = (Activity) context;
                final String message = "\"" + AppPreferences.getAppName(context) + "\"想要打开\"" + appName + "\"";
                // The listeners capture cancelValue now, so a refusal writes this snapshot plus
                // one rather than a fresh read of the stored count.
                OpenAppClickListener clickListener = new OpenAppClickListener(url, context, prefKey, callback);
                OnClickListener negativeListener = new OpenAppNegativeListener(callback, prefKeyCancel, cancelValue, prefKeyCancelTime);
                OnCancelListener cancelListener = new OpenAppCancelListener(callback, prefKeyCancel, cancelValue, prefKeyCancelTime);
                AdCoreServiceHandler service = AdCoreServiceManager.getInstance().getServiceHandler();
                // Without a service handler, the stock dialog is shown only for an Activity
                // context; otherwise nothing is shown and true is still returned.
                if (service != null) {
                    // A registered service handler gets the first chance to show its own dialog. A
                    // null result means it declined, and the stock AlertDialog with the same texts
                    // and listeners is shown instead.
                    Dialog dialog = service.showCustomDialog(activity, message, "打开", clickListener, "取消", negativeListener, cancelListener);
                    if (dialog == null)
                        new AlertDialog.Builder(activity)
                                .setMessage(message)
                                .setPositiveButton("打开", clickListener)
                                .setNegativeButton("取消", negativeListener)
                                .setOnCancelListener(cancelListener)
                                .show();
                } else if (activity != null)
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton("打开", clickListener)
                            .setNegativeButton("取消", negativeListener)
                            .setOnCancelListener(cancelListener)
                            .show();
            } else {
                // The user accepted earlier, so the URL is opened directly without a dialog; a
                // failed start lands in the catch below and returns false.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("isOpenApp", true);
                context.startActivity(it);
                if (callback != null) callback.onOpenAppResult(false);
            }
        } catch (Throwable e) {
            AdLog.e(TAG, "open app failed", e);
            ret = false;
        }
        return ret;
    }

    /**
     * 判断广告的应用能否被拉起，且用户已记住打开的选择。
     *
     * @param item    广告数据对象，openapp的配置从中读取
     * @return openApp如果未安装，返回false
     */
    public static boolean openAppIfAllowed(AdCoreItem item, Context context) {
        // Opens nothing: it returns true only when the item's scheme resolves to its package and
        // the user has already accepted for that package.
        if (!canOpenAppForItem(item, context)) return false;
        return wasOpenAppChosen(item.getOpenAppPackage());
    }

    public static boolean canOpenAppForItem(AdCoreItem item, Context context) {
        // Requires the item's open-app switch to be on, a non-empty scheme that is not
        // blacklisted, and resolution to exactly the item's package.
        return item.isOpenAppEnable() && openUrlIfResolvable(context, item.getOpenAppScheme(), item.getOpenAppPackage());
    }

    /**
     * 是否因用户取消而抑制拉起动作。
     *
     * @return true表示抑制拉起，false表示正常执行
     */
    public static boolean isCancelLimitReached(String packageName) {

        //用户取消3次后抑制
        final String prefKeyCancel = "openapp_" + packageName + "_cancel";
        final String prefKeyCancelTime = "openapp_" + packageName + "_cancel_time";

        // A remembered acceptance bypasses suppression, matching openAppWithConfirm, which never
        // reads the cancel keys in that case.
        if (isOpenAppRemembered(packageName)) return false;
        long cancelValue = AppPreferences.getPreference(prefKeyCancel, 0L);
        long cancelTime = AppPreferences.getPreference(prefKeyCancelTime, System.currentTimeMillis());
        //小于抑制天数，截断流程
        int day = AdConfig.getInstance().getOpenAppSuppressDays();
        if (cancelValue >= MAX_CANCEL_NUMBER) {
            if ((System.currentTimeMillis() - cancelTime) < day * 24L * 60 * 60 * 1000) {
                return true;
            } else {
                // Past the window, the counter is reset but the stored time is kept, and false is
                // returned so a prompt may follow.
                AppPreferences.putPreference(prefKeyCancel, 0L);
            }
        }

        return false;
    }

    public static boolean isCancelLimitReachedFor(AdCoreItem item) {
        return isCancelLimitReached(item.getOpenAppPackage());
    }

    public static boolean hasNativeUrl(AdCoreItem item) {
        return !TextUtils.isEmpty(item.getNativeUrl());
    }

    public static boolean isOpenAppRemembered(String packageName) {
        return "true".equals(AppPreferences.getPreference("openapp_" + packageName, "false"));
    }

    public static boolean isOpenAppNotInstalled(AdCoreItem item, Context context) {
        // The reverse check: true when open-app is enabled but the scheme does not resolve to the
        // package. It skips the empty-URL and blacklist guards of openUrlIfResolvable.
        return item.isOpenAppEnable() && !canResolveUrl(context, item.getOpenAppScheme(), item.getOpenAppPackage());
    }

    /**
     * Shows a confirm dialog and returns it, or returns null when both the service handler and the
     * stock dialog fail. Its positive listener opens the URL and reports the result but stores no
     * remembered choice.
     */
    public static Dialog createOpenAppDialog(Context context, String url, String appName, OpenAppCallback callback) {
        Dialog dialog = null;
        try {
            final String message = "\"" + AppPreferences.getAppName(context) + "\"想要打开\"" + appName + "\"";
            OnClickListener clickListener = new OpenAppDialogClickListener(url, callback, context);
            OnClickListener negativeListener = new OpenAppDialogNegativeListener(callback);
            OnCancelListener cancelListener = new OpenAppDialogCancelListener(callback);
            AdCoreServiceHandler service = AdCoreServiceManager.getInstance().getServiceHandler();
            Activity activity = null;
            if (context instanceof Activity) activity = (Activity) context;
            if (service != null) {
                dialog = service.showCustomDialog(activity, message, "打开", clickListener, "取消", negativeListener, cancelListener);
            }
            // The fallback runs when there is no service handler or the handler returned null; a
            // failure here is logged and leaves the result null.
            if (dialog == null) {
                try {
                    dialog = new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton("打开", clickListener)
                            .setNegativeButton("取消", negativeListener)
                            .setOnCancelListener(cancelListener)
                            .show();
                    // The message view exists only after show(), so centring it has to come after
                    // the dialog is shown.
                    TextView message1 = (TextView) dialog.findViewById(android.R.id.message);
                    if (message1 != null) {
                        message1.setGravity(Gravity.CENTER);
                    }
                    // Touch-outside dismissal is turned off only on the stock dialog; a service
                    // dialog keeps its own setting.
                    dialog.setCanceledOnTouchOutside(false);
                } catch (Throwable e) {
                    AdLog.e(TAG, "openAppWithDialog, create dialog error.", e);
                }
            }
        } catch (Throwable e) {
            AdLog.e(TAG, "open app failed", e);
        }
        return dialog;
    }

    /**
     * 检测url能否被指定包名的应用拉起，命中黑名单时不能拉起。
     *
     * @param context
     * @param url     open scheme 或 native url
     * @return 如果能正常跳转, 返回true; 其它返回false
     */
    public static boolean openUrlIfResolvable(final Context context, final String url, String packageName) {
        // Performs checks only and starts nothing; the cheap guards run before the PackageManager
        // lookup.
        if (context == null) return false;
        if (TextUtils.isEmpty(url)) return false;
        if (isUrlBlacklisted(url)) return false;
        return canResolveToPackage(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), packageName);
    }

    public static boolean canResolveUrl(Context context, String url, String targetPkgName) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return canResolveToPackage(context, it, targetPkgName);
    }

    private static boolean canResolveToPackage(Context context, Intent it, final String targetPkgName) {
        // 如果Intent不能被Android系统解析，则无法跳转
        if (context == null || it == null) return false;
        // resolveActivity names the activity that would handle the intent, and it must belong to
        // exactly targetPkgName. A URL handled by any other app yields false, and so does a null
        // component or package name.
        ComponentName component = it.resolveActivity(context.getPackageManager());
        if (component != null && component.getPackageName() != null && component.getPackageName().equals(targetPkgName)) {
            return true;
        }
        return false;
    }

    /**
     * 用户确认后是否记住了选择
     */
    public static boolean wasOpenAppChosen(String packageName) {
        // Reads the same "openapp_" + packageName key as isOpenAppRemembered.
        return "true".equals(AppPreferences.getPreference("openapp_" + packageName, "false"));
    }
}
