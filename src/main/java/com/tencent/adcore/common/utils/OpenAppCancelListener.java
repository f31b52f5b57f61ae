/*
 * Handles a dismissed open-app confirm dialog: it notifies the callback, then records one more
 * refusal and the current time. count is the value read when the dialog was built, so a stored
 * count of 2 becomes 3 here, which reaches the suppression limit in OpenAppUtils.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

import com.tencent.adcore.utility.AppPreferences;

final class OpenAppCancelListener implements DialogInterface.OnCancelListener {
    final OpenAppUtils.OpenAppCancelCallback callback;
    final String prefKey;
    final long count;
    final String timePrefKey;

    OpenAppCancelListener(OpenAppUtils.OpenAppCancelCallback callback, String prefKey, long count, String timePrefKey) {
        this.callback = callback;
        this.prefKey = prefKey;
        this.count = count;
        this.timePrefKey = timePrefKey;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) callback.onOpenAppCancelled();
        AppPreferences.putPreference(prefKey, count + 1);
        AppPreferences.putPreference(timePrefKey, System.currentTimeMillis());
    }
}
