/*
 * Fetches the logged-in user's info from UserCenter as JSON, parses it into a UserInfoK, and
 * reports the outcome through CallBack.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.UserCenter;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.util.JsonUtils;

/**
 * The logged-in user's info as a bean.
 */
public final class UserUtils {
    public interface CallBack {
        void fail();

        void success(UserInfoK userInfo);
    }

    private UserUtils() {
    }

    public static void getUserInfo(final CallBack callBack) {
        UserCenter.getUserInfo(info -> {
            // Empty or null text skips parsing, and a null result from parsing also ends in fail.
            UserInfoK user = TextUtils.isEmpty(info) ? null : JsonUtils.fromJson(info, UserInfoK.class);
            if (user == null) {
                callBack.fail();
            } else {
                callBack.success(user);
            }
        });
    }
}
