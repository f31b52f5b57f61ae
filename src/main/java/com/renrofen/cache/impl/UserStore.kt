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
     * This is a multi-process MMKV copy of token, userId, head and nick. The plain getters read
     * the SharedPreferences copy, and the getMmkv* getters read this one.
     */
    private val mmkv: MMKV

    init {
        // MMKV must be initialized before mmkvWithID is called.
        MMKV.initialize(context)
        mmkv = MMKV.mmkvWithID("User", MMKV.MULTI_PROCESS_MODE)
    }

    fun setDeviceKey(key: String) {
        dataLocal.getStore("User").put("deviceKey", key)
    }

    fun getDeviceKey(): String {
        // The !! never fires, because getString returns a non-null String.
        return dataLocal.getStore("User").getString("deviceKey", "")!!
    }

    fun saveTencentToken(ownerToken: TencentAccessInfo.OwnerToken) {
        dataLocal.getStore("User").put("token", ownerToken.access_token)
        mmkv.putString("token", ownerToken.access_token)
        dataLocal.getStore("User").put("refreshtoken", ownerToken.refresh_token)
        // A user_id of 0 leaves any previously stored userId in both copies unchanged.
        if (ownerToken.user_id != 0L) {
            dataLocal.getStore("User").put("userId", ownerToken.user_id.toString() + "")
            mmkv.putString("userId", ownerToken.user_id.toString() + "")
        }
        // exp adds expires_in multiplied by 1000 to create_time. For example, expires_in 7200 adds
        // 7,200,000.
        dataLocal.getStore("User").put("iat", ownerToken.create_time)
        dataLocal.getStore("User").put("exp",
            ownerToken.create_time + ownerToken.expires_in * 1000 * 1L)
        // async asks MMKV to sync its file to disk in the background.
        mmkv.async()
        // Listeners are notified only after the token has been written to both copies.
        ChannelActionsManager.getChannelActions().login()
    }

    /**
     * Unlike saveTencentToken, this writes nothing to MMKV, so getMmkvToken and getMmkvUserId keep
     * their earlier values. openId is stored only here.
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

    /**
     * A null key is ignored on writes and reads back as false.
     */
    fun setBooleanByKey(key:String?,z: Boolean) {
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

    fun getMmkvToken(): String {
        return mmkv.getString("token","") ?: ""
    }

    /**
     * A null argument leaves both copies unchanged. The same holds for setUserId and setNick.
     */
    fun setHead(head:String? ) {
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

    /** The payment flags of the partner products (YSP, TK, IPG expiry, CP), kept per user. */
    fun setYspUserPay(z: Boolean) {
        dataLocal.getStore("User").putBoolean("yspUserPay", z)
    }

    fun setTkUserPay(z: Boolean) {
        dataLocal.getStore("User").putBoolean("tkUserPay", z)
    }

    fun setIpgExp(z: Boolean) {
        dataLocal.getStore("User").putBoolean("ipgExp", z)
    }

    fun setCpUserPay(z: Boolean) {
        dataLocal.getStore("User").putBoolean("cpUserPay", z)
    }

    fun setPhone(phone: String?) {
        dataLocal.getStore("User").put("phone", phone ?: "")
    }

    fun setVerificationCode(code: String?) {
        dataLocal.getStore("User").put("verificationCode", code ?: "")
    }

    /**
     * Runs before NamespacedStore.clear empties the User namespace. That clear reaches only
     * SharedPreferences, so the MMKV token is blanked here. The MMKV userId, head and nick remain.
     */
    override fun onClear() {
        dataLocal.getStore("User").put("token", "")
        mmkv.putString("token","")
        mmkv.async()
        onClearListener?.onClearData()
    }

    /**
     * Removes login keys from both copies where they exist. isPay and openId live only in
     * SharedPreferences. head, nick and the vip flags are kept.
     */
    fun clearLogin() {
        dataLocal.getStore("User").remove("token")
        mmkv.remove("token")
        dataLocal.getStore("User").remove("userId")
        mmkv.remove("userId")
        dataLocal.getStore("User").remove("isPay")
        dataLocal.getStore("User").remove("openId")
        ChannelActionsManager.getChannelActions().logout()
    }
}
