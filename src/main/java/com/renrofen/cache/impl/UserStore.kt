/*
 * Keeps the signed-in user's data in the "User" namespace: tokens and their expiry, ids, profile
 * fields, and VIP and payment flags. The token, user id, head and nick are also mirrored into an
 * MMKV instance with id "User" in multi-process mode, and the getMmkv* methods read them back.
 * Storing a token ends with login() on ChannelActionsManager's channel actions, and clearLogin
 * ends with logout(), so those callbacks see the new state. Many methods below are aliases that
 * forward to another accessor.
 */
package com.renrofen.cache.impl

import android.content.Context
import com.renrofen.ChannelActionsManager
import com.renrofen.bean.AppAccessToken
import com.renrofen.cache.CacheManager
import com.renrofen.cache.NamespaceProvider
import com.renrofen.cache.NamespacedStore
import com.renrofen.cms.bean.TencentAccessInfo
import com.tencent.mmkv.MMKV

/**
 * 用户信息
 */
class UserStore(
    context: Context,
    private val dataLocal: NamespaceProvider,
    private val onClearListener: CacheManager.OnClearDataListener?) :
    NamespacedStore("User", dataLocal) {

    /**
     * Separate from the SharedPreferences store; only the keys token, userId, head and nick are
     * written to it.
     */
    private val mmkv: MMKV

    init {
        // MMKV has to be initialized before mmkvWithID can open an instance.
        MMKV.initialize(context)
        mmkv = MMKV.mmkvWithID("User", MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * The device key lives only in the preferences. It survives clearLogin and clearToken, but not
     * a clear of the whole namespace.
     */
    fun setDeviceKey(key: String) {
        dataLocal.getStore("User").put("deviceKey", key)
    }

    fun getDeviceKey(): String {
        return dataLocal.getStore("User").getString("deviceKey", "")!!
    }

    fun saveTencentToken(ownerToken: TencentAccessInfo.OwnerToken) {
        // The access token goes to both stores, while the refresh token, iat and exp go only to
        // the preferences.
        dataLocal.getStore("User").put("token", ownerToken.access_token)
        mmkv.putString("token", ownerToken.access_token)
        dataLocal.getStore("User").put("refreshtoken", ownerToken.refresh_token)
        // A user_id of 0 leaves any earlier stored user id in place in both stores.
        if (ownerToken.user_id != 0L) {
            dataLocal.getStore("User").put("userId", ownerToken.user_id.toString() + "")
            mmkv.putString("userId", ownerToken.user_id.toString() + "")
        }
        dataLocal.getStore("User").put("iat", ownerToken.create_time)
        // exp is create_time plus expires_in times 1000. For example, create_time 1000000 and
        // expires_in 7200 give 1000000 + 7200000 = 8200000.
        dataLocal.getStore("User").put("exp",
            ownerToken.create_time + ownerToken.expires_in * 1000 * 1L)
        mmkv.async()
        // Called last, so channel code that reacts to login reads the token just written.
        ChannelActionsManager.getChannelActions().login()
    }

    /**
     * Unlike saveTencentToken, this writes nothing to MMKV, so getMmkvToken and getMmkvUserId keep
     * their earlier values. It also stores the user id unconditionally and adds openId.
     */
    fun saveAppToken(appAccessToken: AppAccessToken, openId: String){
        dataLocal.getStore("User").put("token", appAccessToken.access_token)
        dataLocal.getStore("User").put("refreshtoken", appAccessToken.refresh_token)
        dataLocal.getStore("User").put("userId", appAccessToken.user_id)
        dataLocal.getStore("User").put("iat", appAccessToken.create_time)
        dataLocal.getStore("User").put("exp",
            appAccessToken.create_time + appAccessToken.expires_in * 1000 * 1L)
        dataLocal.getStore("User").put("openId", openId)
        ChannelActionsManager.getChannelActions().login()
    }

    fun getExp():Long{
        return dataLocal.getStore("User").getLong("exp",0)
    }

    fun setLiveVip(z: Boolean) {
        dataLocal.getStore("User").putBoolean("liveVip", z)
    }

    fun isLiveVip():Boolean{
        return dataLocal.getStore("User").getBoolean("liveVip",false)
    }

    fun setLiveProductId(productId: String?){
        dataLocal.getStore("User").put("liveProductId", productId ?: "")
    }

    fun getLiveProductId():String{
        return dataLocal.getStore("User").getString("liveProductId","")!!
    }

    fun setBooleanByKey(key:String?,z: Boolean) {
        // A null key is ignored and getBooleanByKey(null) reads false, so nothing is stored under
        // a null key.
        if (key !=null)
        dataLocal.getStore("User").putBoolean(key, z)
    }

    fun getBooleanByKey(key:String?):Boolean{
        if (key !=null)
        return dataLocal.getStore("User").getBoolean(key,false)
        return false
    }

    fun setNewTvVip(z: Boolean) {
        dataLocal.getStore("User").putBoolean("NewTvVip", z)
    }

    fun isNewTvVip(): Boolean {
        return dataLocal.getStore("User").getBoolean("NewTvVip", false)
    }

    fun setTcVip(z: Boolean) {
        dataLocal.getStore("User").putBoolean("TcVip", z)
    }

    fun isTcVip(): Boolean {
        return dataLocal.getStore("User").getBoolean("TcVip", false)
    }

    fun setTencentLoginStatus(status: Boolean) {
        dataLocal.getStore("User").putBoolean("tencentLoginStatus", status)
    }

    fun getRefreshToken():String{
        return dataLocal.getStore("User").getString("refreshtoken","")!!
    }

    fun isTencentLoginStatus():Boolean {
        return dataLocal.getStore("User").getBoolean("tencentLoginStatus",false)
    }

    fun getToken(): String {
        return dataLocal.getStore("User").getString("token", "")!!
    }

    /**
     * Reads the MMKV copy, which saveAppToken does not update and which onClear and clearToken
     * blank.
     */
    fun getMmkvToken(): String {
        return mmkv.getString("token","") ?: ""
    }

    fun setHead(head:String? ) {
        // Null is ignored here, as in setUserId and setNick, leaving the old value in both stores.
        if (head!=null){
            dataLocal.getStore("User").put("head", head)
            mmkv.putString("head", head)
            mmkv.async()
        }
    }

    fun getHead():String{
        return dataLocal.getStore("User").getString("head","")!!
    }

    fun getMmkvHead():String{
        return mmkv.getString("head","") ?: ""
    }

    fun setUserId(userId:String? ) {
        if (userId!=null){
            dataLocal.getStore("User").put("userId", userId)
            mmkv.putString("userId", userId)
            mmkv.async()
        }
    }

    fun getUserId():String{
        return dataLocal.getStore("User").getString("userId","")!!
    }

    fun getMmkvUserId():String{
        return mmkv.getString("userId","") ?: ""
    }

    fun setUserInfo(userInfo:String? ) {
        dataLocal.getStore("User").put("userInfo", userInfo ?: "")
    }

    fun getUserInfo(): String {
        return dataLocal.getStore("User").getString("userInfo", "")!!
    }

    fun setNick(nick:String? ) {
        if (nick!=null){
            dataLocal.getStore("User").put("nick", nick)
            mmkv.putString("nick", nick)
            mmkv.async()
        }
    }

    fun getNick(): String {
        return dataLocal.getStore("User").getString("nick", "")!!
    }

    fun getMmkvNick():String{
        return mmkv.getString("nick","") ?: ""
    }

    /**
     * isPay goes back to false only when its key is removed, either by clearLogin or by clearing
     * the namespace.
     */
    fun markPaid() {
        dataLocal.getStore("User").putBoolean("isPay", true)
    }

    fun isPay(): Boolean {
        return dataLocal.getStore("User").getBoolean("isPay", false)
    }

    fun setYspVip(z: Boolean) {
        dataLocal.getStore("User").putBoolean("YspVip", z)
    }

    fun isYspVip(): Boolean {
        return dataLocal.getStore("User").getBoolean("YspVip", false)
    }

    /**
     * Runs from NamespacedStore.clear before the namespace is wiped, so the listener fires while
     * every key except token is still present. In MMKV only token is blanked, leaving userId, head
     * and nick.
     */
    override fun onClear() {
        dataLocal.getStore("User").put("token", "")
        mmkv.putString("token","")
        mmkv.async()
        onClearListener?.onClearData()
    }

    fun clearLogin() {
        // Removes the token, user id, pay mark and open id, but keeps refreshtoken, exp, isLogin
        // and the profile. logout() is called after the removals.
        dataLocal.getStore("User").remove("token")
        mmkv.remove("token")
        dataLocal.getStore("User").remove("userId")
        mmkv.remove("userId")
        dataLocal.getStore("User").remove("isPay")
        dataLocal.getStore("User").remove("openId")
        ChannelActionsManager.getChannelActions().logout()
    }

    // ---- user center: the names the user center, player and special pages call ----

    /** Kotlin callers read these as properties; Java callers use the get* functions above. */
    val token: String @JvmName("tokenValue") get() = getToken()
    val userId: String @JvmName("userIdValue") get() = getUserId()
    val refreshToken: String @JvmName("refreshTokenValue") get() = getRefreshToken()
    val tencentLoginStatus: Boolean @JvmName("tencentLoginStatusValue") get() = isTencentLoginStatus()
    val accessToken: String @JvmName("accessTokenValue") get() = getToken()

    /** When the stored token expires (ms); 0 without a token. */
    val tokenTime: Long @JvmName("tokenTimeValue") get() = getExp()

    fun getAccessToken(): String = getToken()

    fun getTokenExpireTime(): Long = getExp()

    /** Stores a sign-in's owner token (access and refresh token, user id, expiry). */
    fun setOwnerToken(ownerToken: TencentAccessInfo.OwnerToken) = saveTencentToken(ownerToken)

    fun saveOwnerToken(ownerToken: TencentAccessInfo.OwnerToken) = saveTencentToken(ownerToken)

    /** Forgets the access and refresh token, keeping the user's other data. */
    fun clearToken() {
        // exp goes to 0, the same as never set, and MMKV's userId, head and nick stay.
        dataLocal.getStore("User").put("token", "")
        dataLocal.getStore("User").put("refreshtoken", "")
        dataLocal.getStore("User").put("exp", 0L)
        mmkv.putString("token", "")
        mmkv.async()
    }

    /**
     * isLogin() needs this mark and a non-empty token. After saveTencentToken alone it is false
     * until setLoggedIn(true), and after clearToken it is false even with the mark set.
     */
    fun setLoggedIn(loggedIn: Boolean) {
        dataLocal.getStore("User").putBoolean("isLogin", loggedIn)
    }

    fun setLoginState(loggedIn: Boolean) = setLoggedIn(loggedIn)

    fun markLoggedIn(loggedIn: Boolean) = setLoggedIn(loggedIn)

    /** Logged in: marked so and holding a token. */
    fun isLogin(): Boolean = dataLocal.getStore("User").getBoolean("isLogin", false) && getToken().isNotEmpty()

    /** The sign-in data (token, user id, pay mark, open id) and the logged-in mark, gone. */
    fun clearLoginInfo() {
        // The token is first blanked and then removed by clearLogin, so logout() runs only after
        // the token, user id and logged-in mark are all gone. refreshtoken stays as an empty
        // string and exp as 0.
        clearToken()
        setLoggedIn(false)
        clearLogin()
    }

    /** The user's profile (info, nick, head, phone), gone. */
    fun clearUserInfo() {
        // The user id and tokens are kept; in MMKV only nick and head are removed.
        val store = dataLocal.getStore("User")
        for (key in arrayOf("userInfo", "nick", "head", "phone", "verificationCode")) {
            store.remove(key)
        }
        mmkv.remove("nick")
        mmkv.remove("head")
        mmkv.async()
    }

    /** The user's info as the user server gave it (JSON). */
    fun saveUserDetail(userInfo: String?) = setUserInfo(userInfo)

    fun setPhone(phone: String?) {
        // Null is stored as an empty string, which isAccountBound reads as unbound.
        dataLocal.getStore("User").put("phone", phone ?: "")
    }

    fun getPhone(): String = dataLocal.getStore("User").getString("phone", "")

    /** An account is bound once a phone number is stored for it. */
    fun isAccountBound(): Boolean = getPhone().isNotEmpty()

    fun setVerificationCode(code: String?) {
        dataLocal.getStore("User").put("verificationCode", code ?: "")
    }

    fun setYspUserPay(paid: Boolean) = dataLocal.getStore("User").putBoolean("yspUserPay", paid)

    fun setTkUserPay(paid: Boolean) = dataLocal.getStore("User").putBoolean("tkUserPay", paid)

    fun setCpUserPay(paid: Boolean) = dataLocal.getStore("User").putBoolean("cpUserPay", paid)

    fun setIpgExp(expired: Boolean) = dataLocal.getStore("User").putBoolean("ipgExp", expired)

    fun isPaid(): Boolean = isPay()

    /** A member of the app's own VIP. */
    fun isVip(): Boolean = isNewTvVip()

    /** A member of the Tencent super VIP. */
    fun isSuperVip(): Boolean = isTcVip()

    /** A member of the product kept by setVipProductId. */
    fun isProductVip(): Boolean = getVipProductId().isNotEmpty() && getBooleanByKey("productVip")

    /**
     * isProductVip needs this id to be non-empty and the "productVip" flag to be set through
     * setBooleanByKey; either one alone reads false, and setVipProductId(null) stores "".
     */
    fun setVipProductId(productId: String?) {
        dataLocal.getStore("User").put("vipProductId", productId ?: "")
    }

    fun getVipProductId(): String = dataLocal.getStore("User").getString("vipProductId", "")

    /** Whether the user owns the small product package productId (marked by setBooleanByKey). */
    fun getNewTvLittleVip(productId: String?): Boolean = getBooleanByKey(productId?.let { "littleVip_$it" })
}
