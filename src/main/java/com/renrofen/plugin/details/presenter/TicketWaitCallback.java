/*
 * Completes the ticket-wait lookup started by RightsStatusCallback, updating the same presenter's
 * view from the content and focus flag that callback holds.
 */
package com.renrofen.plugin.details.presenter;

import androidx.annotation.Nullable;

import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.TicketWaitResponse;

class TicketWaitCallback implements ITicketsWaitCallBack {
    final RightsStatusCallback callback;

    TicketWaitCallback(RightsStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void notifyTicketsWaitCallback(boolean status, @Nullable TicketWaitResponse response) {
        if (status) {
            callback.presenter.view.setTicketsWaitEnabled(true);
        } else {
            // A false status shows the not-held tip as RightsStatusCallback does. vipFlag "1" also
            // marks loading finished.
            callback.presenter.view.showVipTip(false, callback.content.payStatus, callback.content.vipFlag);
            if ("1".equals(callback.content.vipFlag)) {
                callback.presenter.view.onLoadFinished();
            }
        }
        // Focus is requested after either branch.
        if (callback.requestFocus) {
            callback.presenter.view.requestDefaultFocus();
        }
    }
}
