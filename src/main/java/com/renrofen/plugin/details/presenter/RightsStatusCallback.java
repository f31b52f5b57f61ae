/*
 * Maps a rights-status answer for one content item onto the presenter's view. A member_open_good
 * status shows the held-rights tip. Any other status lets payStatus and vipFlag choose between a
 * not-held tip and a ticket-wait lookup, which TicketWaitCallback finishes.
 */
package com.renrofen.plugin.details.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.UserCenter;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.gradle.DebugLog;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;

class RightsStatusCallback implements INotifyMemberStatusCallback {
    /**
     * These are fields rather than locals because TicketWaitCallback reads presenter, content and
     * requestFocus back from this object.
     */
    final TencentDetailPresenter presenter;
    final TencentContent content;
    final boolean requestFocus;

    RightsStatusCallback(TencentDetailPresenter presenter, TencentContent content, boolean requestFocus) {
        this.presenter = presenter;
        this.content = content;
        this.requestFocus = requestFocus;
    }

    @Override
    public void notifyLoginStatusCallback(String cStatus, Bundle bundle) {
        DebugLog.log("turing", "status: " + cStatus);
        // A null or empty status fails this test and takes the not-held branch.
        if (!TextUtils.isEmpty(cStatus) && cStatus.equals("member_open_good")) {//判断是否具有权限
            presenter.view.showVipTip(true, null, null);
            if (bundle != null) {
                DebugLog.log("turing", "bundle != null");
                // onLoadFinished is reached on this branch only with a non-null bundle and vipFlag
                // "1".
                if ("1".equals(content.vipFlag)) {
                    presenter.view.onLoadFinished();
                }
            } else {
                DebugLog.log("turing", "bundle = null");
            }
        } else {
            // payStatus "4" is tested first, so it never starts the ticket lookup. When none of
            // the listed values match, no tip is shown and focus is not requested.
            if ("4".equals(content.payStatus)) {
                presenter.view.showVipTip(false, content.payStatus, content.vipFlag);
                if (requestFocus) {
                    presenter.view.requestDefaultFocus();
                }
                DebugLog.log("turing", "else ");
            } else if ("7".equals(content.payStatus)
                    || "1".equals(content.vipFlag)
                    || "4".equals(content.vipFlag)) {
                UserCenter.getTicketsWait(content.coverId, new TicketWaitCallback(this));
            }
        }

    }
}
