/*
 * Keeps an app access token for the current open id and links it to a Tencent TV account. login
 * clears the previous state and, on an io thread, calls getCheckedAppToken, whose
 * checkAppTokenEffective either requests a signed token, refreshes the stored one, or leaves it
 * alone. A non-empty stored token is then used to fetch the Tencent user, whose info is saved
 * before scheduleTencentMeta starts a one-second ticker that posts guid and qua once a token, guid
 * and qua are all available. Token requests share tokenDisposable, while the ticker and the meta
 * post each keep their own disposable. openId must be set by login before a signed token request,
 * because it is sent as open_id and saved with the token.
 */
package com.renrofen.plugin.usercenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.renrofen.ad.NewtvEncryption
import com.renrofen.bean.AppAccessToken
import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.Authorization
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.usercenter.bean.UserInfo
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.usercenter.UserCenterService
import com.tencent.ktsdk.main.TvTencentSdk
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * 用户token管理
 */
@SuppressLint("CheckResult")
object TokenManager {

    private const val TAG = "TokenManager"
    private const val TENCENT_USER_PREFS = "tencent_user"
    /**
     * Pending token request, set in the token observers' onSubscribe and disposed when they
     * complete, fail or deliver a value.
     */
    private var tokenDisposable: Disposable? = null
    /**
     * The one-second ticker from scheduleTencentMeta; it is disposed before a new ticker starts
     * and once uploadTencentMeta has a body to post.
     */
    private var tencentMetaDisposable: Disposable? = null
    /**
     * The meta POST currently in flight, replaced and disposed by TencentMetaObserver.
     */
    private var metaPostDisposable: Disposable? = null
    /**
     * Set by login before checkTencentLoginStatus, which then logs out of the Tencent SDK instead
     * of reading the login type.
     */
    private var loginInProgress = false
    /**
     * Open id read from the user store at the last login call, compared with the new id to decide
     * whether a token request is needed.
     */
    private var cachedOpenId: String = ""
    /**
     * Open id of the current login; sent as open_id in the signed token request and written to the
     * preferences by saveToken.
     */
    private var openId: String = ""

    /**
     * A null or empty id only clears the login state; otherwise the old login is cleared and a
     * token check and Tencent user fetch start on an io thread.
     */
    fun login(loginOpenId: String?) {
        Logger.info(TAG, "login: ")
        if (loginOpenId == null || loginOpenId.isEmpty()) {
            clearLoginState()
            Logger.info(TAG, "login: openID==null return")
            return
        }
        cachedOpenId = CacheManager.getUserStore().getString("openId", "")
        // With a stored token and the same id nothing is requested, e.g. calling login("a") twice
        // with a token saved for "a" returns early the second time.
        if (CacheManager.getUserStore().token.isNotEmpty() && loginOpenId == cachedOpenId) {
            Logger.info(TAG, "login: token.isEmpty() || openID==cacheOpenID no need get token")
            return
        }
        openId = loginOpenId
        // openId is assigned first because clearLoginState does not touch it, so the new id
        // survives the reset.
        clearLoginState()
        loginInProgress = true
        checkTencentLoginStatus()
        // The emitter only calls onNext, and only with a non-empty token, so with no token no
        // Tencent user request is made.
        Observable.create<String> { emit: ObservableEmitter<String> ->
            emitCachedToken(emit)
        }.flatMap {
            fetchTencentUser(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TencentLoginObserver())
    }

    /**
     * Runs on the io thread because getCheckedAppToken reads SharedPreferences and may subscribe
     * to token network requests.
     */
    private fun emitCachedToken(emit: ObservableEmitter<String>) {
        val token = getCheckedAppToken()
        Logger.debug(TAG, "token=***")
        if (token.isNotEmpty()) {
            emit.onNext(token)
        }
    }

    /**
     * Sends the token as a Bearer authorization header to get the Tencent TV user.
     */
    private fun fetchTencentUser(it: String): ObservableSource<UserInfo>? {
        Logger.info(TAG, "init getTencentUserInfo flatMap apply:")
        return if (!TextUtils.isEmpty(it)) {
            NetClient.getUserCenterNewApi().getTencentTvUser("Bearer $it")
        } else null
    }


    /**
     * 腾讯那边登录完成 已经登录返回userinfo
     */
    class TencentLoginObserver : Observer<UserInfo> {
        override fun onComplete() {
            Logger.info(TAG, "init onComplete: ")
        }

        override fun onSubscribe(d: Disposable) {
            Logger.info(TAG, "init onSubscribe: ")
        }

        /**
         * Each user received is saved and the meta ticker is restarted, so a second user replaces
         * the running ticker rather than adding one.
         */
        override fun onNext(t: UserInfo) {
            Logger.debug(TAG, "init onNext: " + t.toString())
            saveTencentUserInfo(t)
            scheduleTencentMeta()
        }

        override fun onError(e: Throwable) {
            Logger.info(TAG, "init onError: ")
        }

    }

    /**
     * No stored token clears the login state and requests a new signed token; a token within two
     * days of expiry is refreshed when a refresh token exists and requested again when not; a
     * later expiry needs nothing.
     */
    private fun checkAppTokenEffective() {
        val token = getUncheckedAppToken()
        if (token.isEmpty()) {
            //一定要登录因为token 为空
            Logger.info(TAG, "checkAppTokenEffective:access_token==null")
            //先将以前的登录状态清空
            clearLoginState()
            requestAppServerAccessToken()
            return
        }

        val isExpire = isTokenExpiringSoon(getAppExpireTime())

        if (isExpire) {
            Logger.info(TAG, "checkAppTokenEffective:isExpire  true")
            val refreshToken = getAppRefreshToken()
            if (TextUtils.isEmpty(refreshToken)) {
                Logger.info(TAG, "checkAppTokenEffective:refreshToken==null")
                //重新登录------------server
                requestAppServerAccessToken()
            } else {
                Logger.info(TAG, "checkAppTokenEffective:refreshToken!=null")
                //刷新token
                refreshAppToken()
            }
        } else {
            Logger.info(TAG, "checkAppTokenEffective:isExpire  false")
        }
    }

    // A token is renewed once less than two days remain before it expires.
    private fun isTokenExpiringSoon(expireTime: Long): Boolean {
        // The window is 1000*60*60*24*2 = 172,800,000 ms, so for expireTime 1,000,000,000 renewal
        // starts at 827,200,000, and a stored expiry of 0 is always due.
        return if (DateUtil.getInstance().getCurrentTimeMillis() >= (expireTime - 1000 * 60 * 60 * 24 * 2)) {
            Logger.info(TAG, "getAppCheckExpireTime:need refresh token")
            true
        } else {
            Logger.info(TAG, "getAppCheckExpireTime:no need refresh token")
            false
        }
    }

    /**
     * Runs checkAppTokenEffective off the main thread; only its side effects matter, as nothing is
     * emitted.
     */
    private fun checkAppTokenAsync() {
        Observable.create<String> { checkTokenInBackground(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ignoreResult(it) }
    }

    private fun checkTokenInBackground(emit: ObservableEmitter<String>) {
        checkAppTokenEffective()
    }

    private fun ignoreResult(value: String) {
        // The emitted value is not used.
    }


    /**
     * While a login is in progress it only logs out of the Tencent SDK; otherwise it saves whether
     * the SDK reports a "wx" or "qq" login, with any other value or null saving false.
     */
    private fun checkTencentLoginStatus() {
        Logger.info(TAG, "checkTencentLoginStatus: ")
        if (loginInProgress) {
            TvTencentSdk.getInstance().vipChargeObj?.logout()
            return
        }
        val loginType: String? =
            TvTencentSdk.getInstance().vipChargeObj.accountInfo.ktLogin

        val tencentLoginStatus =
            "wx" == loginType || "qq" == loginType
        saveTencentLoginStatus(tencentLoginStatus)
    }

    /**
     * Removes every key in the "User" preferences, including token, refresh token, expiry, open id
     * and Tencent login status.
     */
    private fun clearUserPrefs() {
        val sharedPreferences: SharedPreferences? = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.apply {
            clear()
            apply()
        }
    }

    /**
     * Resets VIP and login flags in the user store, UserCenterService and UserStatus, then logs
     * out of the Tencent SDK; the "User" preferences are cleared separately by clearUserPrefs.
     */
    private fun clearLoginState() {
        UserCenterUtils.setLogin(false)
        UserCenterService.clearData()

        CacheManager.getUserStore().apply {
            setNewTvVip(false)
            setYspVip(false)
            setLiveVip(false)
            setLiveProductId("")
            setTencentLoginStatus(false)
            clearLogin()
        }
        UserStatus.clear()

        TvTencentSdk.getInstance().vipChargeObj?.logout()
    }


    /**
     * Builds the signed request from app key, client id, open id, channel and current time; if
     * signing yields an empty string no request is sent and stored state stays as it is.
     */
    private fun requestAppServerAccessToken() {
        Logger.error(TAG, "getAppServerAccessToken")
        val paramsTreeMap = HashMap<String, String>()
        paramsTreeMap.put("grant_type", "app_code_s")
        paramsTreeMap.put("app_key", Libs.get().getAppKey())
        paramsTreeMap.put("client_id", Libs.get().getClientId())
        paramsTreeMap.put("open_id", openId)
        paramsTreeMap.put("channel_code", Libs.get().getChannelId())
        /*时间戳*/
        paramsTreeMap.put("timestamp", DateUtil.getInstance().getCurrentTimeMillis().toString())
        //signSportSDK 签名
        val sign = NewtvEncryption.getSignSportSDK(paramsTreeMap)
        if (TextUtils.isEmpty(sign)) {
            Logger.error(TAG, "getAppServerAccessToken: sign==null return")
            return
        }
        Logger.error(TAG, "getAppServerAccessToken: before getAppAccessToken")
        NetClient.getUserCenterNewApi().requestSignedOAuthToken(paramsTreeMap, sign).subscribe(AppAccessTokenObserver())
    }

    /**
     * Handles the signed token reply; the values go to the user store through saveAppToken, not to
     * the "User" preferences that saveToken writes.
     */
    class AppAccessTokenObserver : Observer<ResponseBody> {
        override fun onComplete() {
            disposeQuietly(tokenDisposable)
        }

        override fun onSubscribe(d: Disposable) {
            // tokenDisposable is shared by the access-token and refresh-token observers, so a
            // new subscription from either of them disposes whichever of those requests is
            // still pending; only one is tracked at a time.
            disposeQuietly(tokenDisposable)
            tokenDisposable = d
        }

        override fun onNext(t: ResponseBody) {
            try {
                // Trimming drops leading and trailing spaces and control characters; a body that
                // is not JSON throws and is only logged.
                val body = JSONObject(t.string().trim { it <= ' ' })
                val accessToken = body.optString("access_token")
                val expires_in = body.optString("expires_in")
                val createTime = body.optString("create_time")
                // optLong yields 0 when user_id is missing, so the saved id is then the string
                // "0".
                val userId: String = "" + body.optLong("user_id")

                var createdAt: Long = 0
                var expiresIn: Long = 0
                if (!TextUtils.isEmpty(expires_in) && !TextUtils.equals(expires_in, "null") &&
                    !TextUtils.isEmpty(createTime) && !TextUtils.equals(createTime, "null")
                ) {
                    // expires_in is in seconds and create_time in milliseconds; the user store
                    // keeps create_time + expires_in * 1000 as the expiry, e.g. 604800 and
                    // 1,000,000 give 604,801,000. A missing or "null" value leaves 0, which the
                    // next check treats as expiring at once; a non-numeric value throws and
                    // nothing is saved.
                    expiresIn = expires_in.toLong()
                    createdAt = createTime.toLong()
                }

                val refreshToken = body.optString("refresh_token")
                // The user store also tells the channel of the login, which closes the silent-login page.
                CacheManager.getUserStore().saveAppToken(
                    AppAccessToken(accessToken, refreshToken, userId, createdAt, expiresIn), openId)
                // Set only after the token is saved; an exception above skips both.
                CacheManager.getUserStore().setTencentLoginStatus(true)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(TAG, "getAppAccessToken:onNext:Exception$e")
            }
            disposeQuietly(tokenDisposable)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            Logger.error(TAG, "getAppServerAccessToken:onError:" + e)
            // A failed request resets all login flags and logs out of the Tencent SDK.
            clearLoginState()
            disposeQuietly(tokenDisposable)
        }

    }

    /**
     * With no refresh token stored it wipes the "User" preferences and falls back to a signed
     * request; otherwise it sends the refresh token with client id and app key.
     */
    private fun refreshAppToken() {
        val refreshToken = getAppRefreshToken()
        if (TextUtils.isEmpty(refreshToken)) {
            disposeQuietly(tokenDisposable)
            clearUserPrefs()
            requestAppServerAccessToken()
            return
        }
        val paramsTreeMap = HashMap<String, String>()
        paramsTreeMap.put("refresh_token", refreshToken)
        val mClientID = Libs.get().getClientId()
        paramsTreeMap.put("client_id", mClientID)
        paramsTreeMap.put("grant_type", "refresh_token")
        paramsTreeMap.put("app_key", Libs.get().getAppKey())
        NetClient.getUserCenterNewApi().requestOAuthToken(paramsTreeMap).subscribe(AppRefreshTokenObserver())
    }


    /**
     * Same subscription handling as AppAccessTokenObserver, but the result is written through
     * saveToken into the "User" preferences.
     */
    class AppRefreshTokenObserver : Observer<ResponseBody> {
        override fun onComplete() {
            disposeQuietly(tokenDisposable)
        }

        override fun onSubscribe(d: Disposable) {
            disposeQuietly(tokenDisposable)
            tokenDisposable = d
        }

        override fun onNext(t: ResponseBody) {
            try {
                val body = JSONObject(t.string().trim { it <= ' ' })

                val accessToken = body.optString("access_token")
                val expires_in = body.optString("expires_in")
                val createTime = body.optString("create_time")
                var expireTime : Long = 0
                if (!TextUtils.isEmpty(expires_in) && !TextUtils.equals(expires_in, "null") &&
                    !TextUtils.isEmpty(createTime) && !TextUtils.equals(createTime, "null")
                ) {
                    // expires_in seconds become an absolute expiry, e.g. 7200 and create_time
                    // 1,000,000 give 8,200,000 ms; missing or "null" values keep 0, which
                    // isTokenExpiringSoon treats as due at once.
                    expireTime = expires_in.toLong() * 1000 + createTime.toLong()
                }

                val refreshToken = body.optString("refresh_token")
                // An empty userId keeps any userId already stored, and saveToken also writes the
                // current openId.
                saveToken(accessToken, refreshToken, expireTime, "")
                CacheManager.getUserStore().setTencentLoginStatus(true)

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(TAG, "getAppServerRefreshToken:onNext:Exception$e")
            }

            disposeQuietly(tokenDisposable)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            disposeQuietly(tokenDisposable)
            Logger.error(TAG, "wqs:getAppServerRefreshToken:onError:$e")
            // Wiping the preferences first means the async check finds no token, so it clears the
            // login state and requests a new signed token.
            clearUserPrefs()
            checkAppTokenAsync()
        }
    }

    /**
     * Synchronized on this object, so concurrent callers run the expiry check one at a time; it
     * returns whatever the "User" preferences hold once checkAppTokenEffective returns, or an
     * empty string.
     */
    @Synchronized
    fun getCheckedAppToken(): String {
        checkAppTokenEffective()
        val spf: SharedPreferences? = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
        val accessToken = spf?.getString("token", "") ?: ""
        Logger.debug(TAG, "getCheckedAppToken: accessToken = ***")
        return accessToken
    }

    /**
     * Reads the token with no expiry check; calling getCheckedAppToken inside
     * checkAppTokenEffective instead would recurse into it.
     */
    private fun getUncheckedAppToken(): String {
        val spf: SharedPreferences? = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
        val accessToken = spf?.getString("token", "")
        Logger.debug(TAG, "getUncheckedAppToken: accessToken = ***")
        return accessToken ?: ""
    }

    private fun getAppRefreshToken(): String {
        val spf: SharedPreferences? = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
        val value = spf?.getString("refreshtoken", "")
        val refreshToken = value ?: ""
        Logger.debug(TAG, "getAppRefreshToken: refreshToken = ***")
        return refreshToken
    }

    private fun getAppExpireTime(): Long {
        val spf: SharedPreferences? = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
        // 0 means no expiry was stored, which makes the token due for renewal.
        val expireTime: Long = spf?.getLong("exp", 0) ?: 0
        Logger.debug(TAG, "getAppExpireTime:expireTime = $expireTime")
        return expireTime
    }


    /**
     * Writes all values in one editor and applies them asynchronously; an exception is printed and
     * swallowed, so callers cannot tell whether the save happened.
     */
    private fun saveToken(accessToken: String?, refreshToken: String?, expire: Long, userId: String?) {
        try {
            val spf: SharedPreferences? =
                Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
            spf?.edit()?.apply {
                Logger.debug(TAG, "saveToken: accessToken = ***")
                putString("token", accessToken)
                Logger.debug(TAG, "saveToken: refreshtoken = ***")
                putString("refreshtoken", refreshToken)
                putLong("exp", expire)
                Logger.debug(TAG, "saveToken: expireTime = $expire")
                putString("openId", openId)
                Logger.debug(TAG, "saveToken: openId = $openId")
                if (!TextUtils.isEmpty(userId)) {
                    putString("userId", userId)
                    Logger.debug(TAG, "saveToken: userId = $userId")
                }
                apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stored in the separate "tencent_user" preferences, so clearUserPrefs does not remove it.
     */
    private fun saveTencentUserInfo(userInfo: UserInfo) {
        Logger.info(TAG, "saveTencentUserInfo: ")
        try {
            val spf =
                Libs.get().context.getSharedPreferences(TENCENT_USER_PREFS, Context.MODE_PRIVATE)
            val editor = spf?.edit()
            editor?.apply {
                putLong("user_id", userInfo.userIdentifier)
                putBoolean("binded", userInfo.isBinded)
                putBoolean("vip", userInfo.hasVip())
                putInt("type", userInfo.typeCode)
                putString("type_name", userInfo.typeNameText)
            }?.apply()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public setter also used by checkTencentLoginStatus; the value lives in the "User"
     * preferences and is lost when clearUserPrefs runs.
     */
    fun saveTencentLoginStatus(value: Boolean) {
        Logger.info(TAG, "saveTencentLoginStatus: $value")
        try {
            val spf: SharedPreferences? =
                Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
            spf?.edit()?.apply {
                putBoolean("tencentLoginStatus", value)
                apply()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Accepts null and already disposed values, so every observer callback can call it without its
     * own checks.
     */
    private fun disposeQuietly(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Builds eight authorization codes, each with the value "1", and uploads them through
     * PlaySettingNetAndLog with false as the second argument.
     */
    private fun reportAuthorization() {
        val list = arrayListOf(
            Authorization.Authorize("A_NET", "1"),
            Authorization.Authorize("A_DEVICE", "1"),
            Authorization.Authorize("A_ACCOUNT", "1"),
            Authorization.Authorize("A_TRANSACTION", "1"),
            Authorization.Authorize("B_ADVERTISE", "1"),
            Authorization.Authorize("B_MESSAGE", "1"),
            Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"),
            Authorization.Authorize("B_PROJECTION", "1"))

        val context = Libs.get().getContext()
        PlaySettingNetAndLog(context).uploadAuthorize(list,false)
    }

    fun scheduleTencentMeta() {
        Logger.info(TAG, "initTencentMeta: ")
        disposeQuietly(tencentMetaDisposable)
        // Fires first after one second, then every second, delivered on the main thread, until
        // uploadTencentMeta disposes it or a new schedule replaces it.
        tencentMetaDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                uploadTencentMeta(it)
            }
    }

    private fun uploadTencentMeta(aLong: Long?) {
        Logger.info(TAG, "initTencentMeta:accept: aLong:$aLong")
        val token = getUncheckedAppToken()
        // Without a token, guid or qua the tick just returns and the ticker keeps polling, so the
        // upload waits until all three exist.
        if (TextUtils.isEmpty(token)) {
            Logger.info(TAG, "initTencentMeta: token==null return")
            return
        }
        val accessToken = "Bearer $token"
        val json = JSONObject()
        try {
            val guid: String = TvTencentSdk.getInstance().guid
            val pluginUpgradeQua: String = TvTencentSdk.getInstance().pluginUpgradeQua
            val qua: String =
                URLDecoder.decode(pluginUpgradeQua, "Utf-8")
            Logger.debug(TAG, "initTencentMeta: guid:$guid   qua:$qua")
            if (TextUtils.isEmpty(guid)) {
                return
            }
            if (TextUtils.isEmpty(qua)) {
                return
            }
            json.put("qua", qua)
            json.put("guid", guid)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), json.toString())
        // Polling stops here, once a body is ready, and the POST takes over.
        disposeQuietly(tencentMetaDisposable)
        postTencentMeta(accessToken, requestBody)
    }

    /**
     * An empty token or a null body sends nothing and restarts the ticker to try again.
     */
    private fun postTencentMeta(accessToken: String, requestBody: RequestBody?) {
        if (TextUtils.isEmpty(accessToken)) {
            Logger.info(TAG, "postTencentMeta: authorization==null return")
            scheduleTencentMeta()
            return
        }
        if (requestBody == null) {
            Logger.info(TAG, "postTencentMeta: requestBody==null return")
            scheduleTencentMeta()
            return
        }
        // Errors pass through RetryWithDelay(5, 5, SECONDS) before the observer sees them.
        NetClient.getUserCenterNewApi().postTencentInitMeta(accessToken, requestBody)
            .retryWhen(RetryWithDelay(5, 5, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TencentMetaObserver())
    }

    class TencentMetaObserver : Observer<ResponseBody> {
        override fun onComplete() {
            Logger.debug(TAG, "initTencentMeta:onComplete: ")
            disposeQuietly(metaPostDisposable)
        }

        override fun onSubscribe(d: Disposable) {
            disposeQuietly(metaPostDisposable)
            metaPostDisposable = d
        }

        override fun onNext(t: ResponseBody) {
            try {
                val str = t.string()
                Logger.debug(TAG, "initTencentMeta:onNext:$str")
                val jsonObject = JSONObject(str)
                // optInt returns 0 for a missing or non-numeric error_code, so such a response
                // also sets the reported flag.
                if (0 == jsonObject.optInt("error_code")) {
                    Constant.mHasReportQuaToUc = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(TAG, "initTencentMeta:onNext:Exception$e")
            }
            disposeQuietly(metaPostDisposable)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            Logger.error(TAG, "initTencentMeta:onError:$e")
            disposeQuietly(metaPostDisposable)

            // Restarting the ticker after a failed POST rebuilds the body from a newly read token,
            // guid and qua and posts again.
            scheduleTencentMeta()
        }
    }
}
