package com.renrofen.libs.uc;

/** The logged-in user's info as JSON, null when logged out. */
public interface IUserInfoCallback {
    void onUserInfo(String userInfo);
}
