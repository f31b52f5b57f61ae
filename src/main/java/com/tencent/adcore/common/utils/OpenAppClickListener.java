/*
 * Positive-button handler of the confirm dialog built by OpenAppUtils.openAppWithConfirm. It fires
 * a VIEW intent for the URL in a new task, marked with the isOpenApp extra, and then stores "true"
 * under prefKey so that later openAppWithConfirm calls skip the dialog and open directly.
 */
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tencent.adcore.utility.AppPreferences;

final class OpenAppClickListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;
    final String prefKey;
    final OpenAppUtils.OpenAppCancelCallback callback;

    OpenAppClickListener(String url, Context context, String prefKey, OpenAppUtils.OpenAppCancelCallback callback) {
        this.url = url;
        this.context = context;
        this.prefKey = prefKey;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context requires it.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("isOpenApp", true);
            context.startActivity(it);
            // Written only after startActivity returns. If the start throws, the choice is not
            // remembered and the callback is told the app did not open.
            AppPreferences.putPreference(prefKey, "true");
            if (callback != null) callback.onOpenAppResult(true);
        } catch (Throwable e) {
            if (callback != null) callback.onOpenAppResult(false);
            return;
        }
    }
}
