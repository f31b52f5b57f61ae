/*
 * Positive-button handler of the dialog built by OpenAppUtils.createOpenAppDialog. Unlike
 * OpenAppClickListener it stores no remembered choice, so accepting here does not make
 * openAppWithConfirm skip its dialog later. It only starts the intent and reports the outcome.
 */
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tencent.adcore.utility.AdLog;

final class OpenAppDialogClickListener implements DialogInterface.OnClickListener {
    final String url;
    final OpenAppUtils.OpenAppCallback callback;
    final Context context;

    OpenAppDialogClickListener(String url, OpenAppUtils.OpenAppCallback callback, Context context) {
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built the same way as in OpenAppClickListener and openAppWithConfirm: VIEW
        // action, a new task and the isOpenApp extra.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("isOpenApp", true);
        // Success is reported after startActivity returns. A failed start is logged and
        // reported as false.
        try {
            context.startActivity(it);
            if (callback != null) callback.onOpenAppResult(true);
        } catch (Throwable e) {
            AdLog.e(OpenAppUtils.TAG, "openAppWithDialog, open app error.", e);
            if (callback != null) callback.onOpenAppResult(false);
        }
    }
}
