/*
 * Shows a modal dialog with a notification text, confirm and cancel buttons, and a one-second
 * countdown that confirms by itself when it runs out. Each button and the timeout report
 * TipListener.onClick first and then dismiss the dialog, which in turn fires onDismiss. The caller
 * gets the dialog back, or null when the activity is null or finishing.
 */
package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.AppContext;
import com.renrofen.sport.R;

class TipDialog {
    interface TipListener {
        /**
         * timeout is true only when the countdown ran out. isEnsure is true for the confirm button
         * and the timeout, and false for cancel.
         */
        void onClick(boolean timeout, boolean isEnsure);

        void onDismiss();
    }

    static AlertDialog showBuilder(Activity context, final int delaySeconds, final String notification, final TipListener listener) {
        if (context == null) return null;
        if (context.isFinishing()) return null;
        // The dismiss listener is set before show, so onDismiss is reported however the dialog
        // closes.
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        ad.show();
        // Not cancelable, so the back key does not close it.
        ad.setCancelable(false);

        Context appContext = AppContext.getContext();
        final View view = LayoutInflater.from(appContext).inflate(R.layout.layout_tip_dialog, null, false);
        final Window window = ad.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = appContext.getResources().getDimensionPixelOffset(R.dimen.width_900px);
            window.setAttributes(lp);
            // The inflated layout replaces the content of the already shown dialog's window, whose
            // width is set to the 900px dimension.
            window.setContentView(view);
            final TextView textView = view.findViewById(R.id.text_view);
            TextView ensure = view.findViewById(R.id.ensure);
            TextView unensure = view.findViewById(R.id.unensure);
            final TextView notificationTv = view.findViewById(R.id.notification_view);
            notificationTv.setText(notification);
            // A one-element array lets the anonymous Runnable change the counter.
            final int[] currentTime = {0};
            // The counter ticks once a second. With delaySeconds 3, the text ends in (2), (1) and
            // (0) at 1, 2 and 3 seconds, and at 4 seconds onClick(true, true) fires and the dialog
            // closes. With 0 or less, it confirms at the first tick. A closed dialog ends the
            // chain.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentTime[0] < delaySeconds) {
                        if (!ad.isShowing()) {//对话框已关闭则停止倒计时
                            return;
                        }
                        currentTime[0]++;
                        notificationTv.setText(String.format("%s(%s)", notification, Integer.toString(delaySeconds - currentTime[0])));
                        view.postDelayed(this, 1000);
                    } else {
                        if (!ad.isShowing()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onClick(true, true);
                        }
                        ad.dismiss();
                    }
                }
            }, 1000);
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (listener != null) {
                        listener.onClick(false, true);
                    }
                    ad.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            unensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (listener != null) {
                        listener.onClick(false, false);
                    }
                    ad.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Cancel gets the initial focus, so a key press without first moving focus picks
            // cancel.
            unensure.requestFocus();
        } else {
            // Without a window, the dialog is closed at once with no onClick, but it is still
            // returned.
            ad.dismiss();
        }
        return ad;
    }

}
