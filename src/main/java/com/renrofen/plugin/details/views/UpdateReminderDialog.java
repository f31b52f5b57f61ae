/*
 * Shows a full-width update prompt anchored to the screen bottom, built from a custom layout with
 * confirm and cancel views. State lives in static fields, so only the latest dialog and its two
 * views are tracked, and both dismiss and the dismiss listener clear them. show2 needs an Activity
 * that is not finishing; otherwise it only logs. Confirm dismisses and then calls the listener,
 * while cancel and cancelling the dialog only dismiss.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.core.log.Logger;

import tv.newtv.plugin.mainpage.R;

/**
 * 更新提示对话框。
 */
public class UpdateReminderDialog {

    /**
     * Latest dialog from show2; set to null once it is dismissed through this class.
     */
    private static AlertDialog dialog;
    private static TextView ensureView;
    private static TextView cancelView;
    private static final String TAG = "UpdateReminderDialog";

    /**
     * Drops the dialog reference only if it is still showing, while the view references are
     * cleared in every case; repeated calls leave nothing to dismiss.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        ensureView = null;
        cancelView = null;
    }

    /**
     * 展示新的更新提示样式
     */
    public static void show2(final Context context,
                             final ConfirmListener listener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger.e(TAG, "activity is finishing");
                return;
            }
            // show() comes before window setup because AlertDialog installs its own content when
            // first shown, and the setContentView below replaces it.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.setCancelable(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The identity check keeps the dismissal of an older dialog from wiping the
                    // references of a newer one from a later show2.
                    if (dialog == d) {
                        dialog = null;
                        ensureView = null;
                        cancelView = null;
                    }
                }
            });
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity make the dialog a
            // full-width strip along the screen bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setContentView(R.layout.layout_update_reminder_dialog);
            dialog.getWindow()
                    .getDecorView()
                    .setBackgroundResource(R.color.colorWhite);

            // Both ids are required in layout_update_reminder_dialog, since findViewById returns
            // null for a missing one.
            ensureView = window.findViewById(R.id.ensure);
            cancelView = window.findViewById(R.id.cancel);
            ensureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation enter and exit calls bracket each click body.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Dismissing first means the listener runs with the static references already
                    // cleared.
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });


        } else {
            Logger.e(TAG, "context not Activity");
        }
    }


    /**
     * Called only from the ensure view's click, after the dialog is dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
