/*
 * Cancel-button handler of the confirm dialog: it tells the callback, then writes count + 1 and
 * the current time under the two cancel keys. It mirrors OpenAppCancelListener, so pressing Cancel
 * and dismissing the dialog count the same toward suppression.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

import com.tencent.adcore.utility.AppPreferences;

final class OpenAppNegativeListener implements DialogInterface.OnClickListener {
    final OpenAppUtils.OpenAppCancelCallback callback;
    final String prefKey;
    final long count;
    final String timePrefKey;

    OpenAppNegativeListener(OpenAppUtils.OpenAppCancelCallback callback, String prefKey, long count, String timePrefKey) {
        this.callback = callback;
        this.prefKey = prefKey;
        this.count = count;
        this.timePrefKey = timePrefKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) callback.onOpenAppCancelled();
        AppPreferences.putPreference(prefKey, count + 1);
        AppPreferences.putPreference(timePrefKey, System.currentTimeMillis());
    }
}
