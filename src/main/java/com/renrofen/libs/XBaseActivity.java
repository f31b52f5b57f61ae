package com.renrofen.libs;

import android.app.AlertDialog;
import android.graphics.Color;

/**
 * Base of the app's full-screen pages: the same base as the dialog pages, on a black background,
 * and able to show a tip dialog.
 */
public abstract class XBaseActivity extends XBaseDialogActivity {
    private AlertDialog tipDialog;

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /**
     * Shows a message with an OK button, replacing a tip already showing.
     *
     * @param finishOnDismiss close this page once the tip is dismissed
     * @param theme           the dialog's style
     */
    public void showDialogTip(String message, boolean finishOnDismiss, int theme) {
        if (isFinishing()) return;
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
        tipDialog = new AlertDialog.Builder(this, theme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (finishOnDismiss) finish();
                })
                .create();
        tipDialog.show();
    }
}
