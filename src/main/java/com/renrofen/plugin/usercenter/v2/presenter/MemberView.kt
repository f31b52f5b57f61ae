/*
 * Callbacks for a member screen: show… methods receive a token, matched product keys as one
 * String, user info or a QR code URL, and …Fail methods receive a code and message; exchange has
 * only a failure callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * <pre>
 *     desc   : 会员相关的视图，主要负责展示会员信息，包括 token、匹配产品、用户信息、兑换码信息、会员二维码等。
 * </pre>
 */
interface MemberView : IUserOfflineView {
    fun showMemberToken(token: Msg)
    fun showMemberTokenFail(code: String, msg: String)
    fun showMatchPrds(prdKeys: String)
    fun showMemberUserInfo(userInfo: UserInfoK)
    fun showMemberUserInfoFail(code: String, msg: String)
    fun showExchangeFail(code: String, msg: String)
    fun showMemberQrCode(url: MZUrl)
    fun showMemberQrCodeFail(code: String, msg: String)
}
