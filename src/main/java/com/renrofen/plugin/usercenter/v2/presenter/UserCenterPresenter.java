/*
 * Presents user-center login and membership results to a view by forwarding each request to a
 * UserCenterModel and routing the model's results back to the view. The model is built with this
 * presenter, so its results return through the show and on methods here. Those methods check which
 * UserCenterListener sub-interface the view implements and call only the first match, in the order
 * VipLoginListener, LoginListener, QRCodeLoginListener. A Tencent login success also saves the
 * owner token, marks the user as logged in, notifies login-state listeners and hands account
 * details to the Tencent SDK. After release() every request is ignored and no view receives
 * results.
 */
package com.renrofen.plugin.usercenter.v2.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.usercenter.LoginState;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.UserCenterListener;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.model.UserCenterModel;
import com.renrofen.uc.UserCenterManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.List;

public class UserCenterPresenter {
    private static final String TAG = "UserCenterPresenterJ";

    /**
     * The concrete listener type decides which callbacks arrive. The field is null after
     * release(), which turns every dispatch into a no-op.
     */
    private UserCenterListener view;

    /**
     * The model is created here with this presenter as its callback target. It becomes null in
     * release(), which is what makes each request method do nothing afterwards.
     */
    private UserCenterModel model;

    public UserCenterPresenter(UserCenterListener view) {
        this.view = view;

        this.model = new UserCenterModel(this);
    }

    /**
     * Persists the owner token only when it carries at least one non-empty token. For example, an
     * empty access token with refresh token "r1" is still saved, while both empty returns without
     * touching the store.
     */
    private void saveOwnerToken(TencentAccessInfo result) {
        if (result == null || result.getOwner_token() == null) {
            return;
        }
        TencentAccessInfo.OwnerToken ownerToken = result.getOwner_token();
        if (TextUtils.isEmpty(ownerToken.getAccess_token()) && TextUtils.isEmpty(ownerToken.getRefresh_token())) {
            return;
        }
        CacheManager.getUserStore().setOwnerToken(ownerToken);
        CacheManager.getUserStore().setLoggedIn(true);
        UserCenterManager.getInstance().updateLoginState();
        // Listeners are notified after the token and the logged-in flag are written, so a
        // listener that reads the user store at once sees the new state.
        LoginState.getInstance().notifyListeners();
    }

    /**
     * Only the first matching listener type is notified, so a view implementing both
     * VipLoginListener and LoginListener gets a single onNotice.
     */
    public void onUserOffline(String message) {
        Logger.log(TAG, "dealwithUserOffline: ");
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onNotice(message);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onNotice(message);
        } else if (view != null && view instanceof UserCenterListener.QRCodeLoginListener) {
            ((UserCenterListener.QRCodeLoginListener) view).onNotice(message);
        }

    }

    /**
     * Disposing before dropping the reference lets the model stop its work. A second call only
     * sets the view to null again.
     */
    public void release() {
        if (model != null) {
            model.dispose();
            model = null;
        }
        view = null;
    }

    public void requestLoginQRCode(Bundle bundle, boolean isBar) {
        if (null != model) {
            model.getLoginQRCode(bundle, isBar);
        }
    }

    public void requestMemberQRCode(String authorization) {
        if (null != model) {
            model.getMemberQRCode(authorization);
        }
    }

    public void requestProgramRights(String authorization, String contentUUID, String contentTitle) {
        if (null != model) {
            model.getProgramRights(authorization, contentUUID, contentTitle);
        }
    }

    public void requestTencentLoginResult(Bundle bundle, String token) {
        if (null != model) {
            model.getTencentLoginResult(bundle, token);
        }
    }

    public void requestTxVipDetails() {
        if (null != model) {
            model.getTxVipDetails();
        }
    }

    public void requestUserInfo() {
        if (null != model) {
            model.getUserInfo();
        }
    }

    public void requestWxPubQRCode() {
        if (null != model) {
            model.getWxPubQRCode();
        }
    }

    /**
     * Views that are not VipLoginListener receive nothing here.
     */
    public void showTxVipDetails(List<TencentVipDetails> data) {
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onVipDetails(data);
        }
    }

    /**
     * This checks LoginListener alone, so a view that also implements VipLoginListener still gets
     * user info, unlike the chained dispatch methods.
     */
    public void showUserInfo(UserInfoK userInfoK) {
        if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onUserInfo(userInfoK);
        }
    }

    /**
     * This reaches onError, while showLoginError reaches onFailure. Both use the same listener
     * priority.
     */
    public void showError(int errorType, String message) {
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onError(errorType, message);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onError(errorType, message);
        } else if (view != null && view instanceof UserCenterListener.QRCodeLoginListener) {
            ((UserCenterListener.QRCodeLoginListener) view).onError(errorType, message);
        }
    }

    public void showLoginQRCode(LoginEntity data) {
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onQRCode(data);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onQRCode(data);
        } else if (view != null && view instanceof UserCenterListener.QRCodeLoginListener) {
            ((UserCenterListener.QRCodeLoginListener) view).onQRCode(data);
        }
    }

    public void showLoginError(int errorType, String message) {
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onFailure(errorType, message);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onFailure(errorType, message);
        } else if (view != null && view instanceof UserCenterListener.QRCodeLoginListener) {
            ((UserCenterListener.QRCodeLoginListener) view).onFailure(errorType, message);
        }
    }

    /**
     * A null result returns before any state change, and the view is not told.
     */
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        if (tencentAccessInfo == null) {
            Logger.log(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Logger.log(TAG, "onTencentLoginSuccess: " + tencentAccessInfo);

        // The token is saved before the SDK and view updates, so they run against the stored
        // logged-in state. This happens for every type, not only 0 and 1.
        saveOwnerToken(tencentAccessInfo);

        // Type 0 becomes "qq" and type 1 becomes "wx". Any other type skips the SDK account setup
        // but still reaches the view.
        if (tencentAccessInfo.getType() == 0 ||
                tencentAccessInfo.getType() == 1) {
            VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
            accountInfo.ktLogin = tencentAccessInfo.getType() == 0 ? "qq" : "wx";
            accountInfo.openId = tencentAccessInfo.getOpen_id();
            accountInfo.accessToken = tencentAccessInfo.getAccess_token();
            accountInfo.vuserid = tencentAccessInfo.getVu_serid();
            accountInfo.vusession = tencentAccessInfo.getVu_session();
            // If the SDK returns no charge object, the account info built above is discarded.
            final VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
            if (vipChargeObj != null) {
                vipChargeObj.setAccountInfo(accountInfo);
            }
        }

        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onAccessInfo(tencentAccessInfo);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onAccessInfo(tencentAccessInfo);
        } else if (view != null && view instanceof UserCenterListener.QRCodeLoginListener) {
            ((UserCenterListener.QRCodeLoginListener) view).onAccessInfo(tencentAccessInfo);
        }
    }

    /**
     * Only views implementing ErrorListener are told about QR code errors.
     */
    public void showQrCodeError(int code, String message) {
        if (view != null && view instanceof UserCenterListener.ErrorListener) {
            ((UserCenterListener.ErrorListener) view).onCodeError(code, message);
        }
    }

    /**
     * The member QR code URL is delivered through onToast, not a QR code callback.
     */
    public void showMemberQrCode(String url) {
        if (view != null && view instanceof UserCenterListener.ErrorListener) {
            ((UserCenterListener.ErrorListener) view).onToast(url);
        }
    }

    /**
     * QRCodeLoginListener views are not included here, so they never receive onStateChanged.
     */
    public void showLoginState(boolean isLogin) {
        if (view != null && view instanceof UserCenterListener.VipLoginListener) {
            ((UserCenterListener.VipLoginListener) view).onStateChanged(isLogin);
        } else if (view != null && view instanceof UserCenterListener.LoginListener) {
            ((UserCenterListener.LoginListener) view).onStateChanged(isLogin);
        }
    }
}
