package com.renrofen.plugin.usercenter.v2.presenter;

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers;

/**
 * The coupon page: unused vouchers, products a voucher fits, and the add-coupon QR code. The
 * presenter's show calls reach the page's on-handlers.
 */
public interface CouponListView extends IUserOfflineView {
    default void showUnusedVouchers(UnusedVouchers unusedVouchers) {
        onVouchersLoaded(unusedVouchers);
    }

    default void showUnusedVouchersFail(String code, String msg) {
        onStatusUpdate(code, msg);
    }

    default void showTencentMemberQrCode(MZUrl t) {
        onMemberQrCodeReady(t);
    }

    default void showTencentMemberQrCodeFail(String code, String msg) {
        onMessage(code, msg);
    }

    void onVouchersLoaded(UnusedVouchers unusedVouchers);

    void onStatusUpdate(String status, String token);

    void getMatchPrdsSuccess(String productIds);

    void getMatchPrdsFails(String code, String msg);

    void onMemberQrCodeReady(MZUrl t);

    void onMessage(String name, String message);
}
