/*
 * Keeps the app's view of the signed-in user by turning a token read from the user store into a
 * logged-in or logged-out state. For a login it loads user details, vip status, tips and coupons
 * into a fresh UserState. onLoginStateChanged decides the state and, on login, schedules
 * userCenterInfo, which runs six loads at once on IO threads and, when all of them finish, stamps
 * lastUpdateTime and notifies. Listeners are held weakly in ListenerRef entries, and each entry
 * remembers the last timestamp it was told about, so one update reaches a listener once. The
 * nested types carry the state handed to listeners, including vip end times parsed from formatted
 * strings.
 */
package com.renrofen.provider.impl

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.ChannelActionsManager
import com.renrofen.MainHandler
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.provider.HostProviders
import com.renrofen.provider.LoginListener
import com.renrofen.provider.ResultSource
import com.renrofen.provider.TicketManager
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class UserProvider : ResultSource, LoginListener {

    /**
     * Holds the listener weakly, so registering it does not keep it alive; timestamp starts at 0
     * and records the lastUpdateTime last delivered to it.
     */
    class ListenerRef(call: LoginStateListener) {
        var reference: WeakReference<LoginStateListener>? = null
        var timestamp = 0L

        init {
            reference = WeakReference(call)
        }
    }

    /**
     * Snapshot passed to listeners; onLoginStateChanged replaces it with a new empty one on each
     * login and sets it to null on logout.
     */
    open class UserState {
        var userInfo: UserInfoK? = null
        var ticketCount = 0
        var couponCount = 0

        var tipMessage: TipMessage = TipMessage("", "", "", "", "", "", "", "")
        var vipTimeInfo = VipTimeInfo()

        /**
         * Built anew from vipTimeInfo on each read, so changing the returned list does not change
         * the state.
         */
        val vipNameList: ArrayList<String>
            get() = vipTimeInfo.getDisplayVipNames()

        override fun toString(): String {
            return "UserInfo(info=$userInfo, ticket=$ticketCount, coupon=$couponCount, tipMessage=$tipMessage, vipTimeInfo=$vipTimeInfo)"
        }
    }

    /**
     * Only identity and btnTips may be null; the default held by UserState has every other field
     * empty.
     */
    @Keep
    data class TipMessage(
        val fullTips: String,
        val simpleTips: String,
        val expTime: String,

        val prdNm: String,
        val expTmTwo: String,
        val prdNmTwo: String,

        val identity: String?,
        val btnTips: String?
    )

    data class VipInfoEntity(
        val name: String,
        val endDatetime: String,
        val isVip: Boolean,
        val prdAlias: String?,
        val vipDaysTip: String?
    ) {
        /** Whether the product is still active; the user center asks under both names. */
        fun isEffective() = isVip
        fun isVipFlag() = isVip
    }

    class VipTimeInfo {
        var yspIndex = 0
        var isYspVip = false

        var isTxVip = false

        var newTVIndex = 0

        var isNewTvVip = false

        var vipNameYsp: String? = null
        var vipNameTx: String? = null
        var vipEndTimeTx: String? = null
        var vipNameNewTv: String? = null
        var vipEndTimeNewTv: String? = null
        var vipEndTimeYsp: String? = null

        var vipInfoList = ArrayList<VipInfoEntity>()

        /**
         * Resets the Tx and NewTv names and end times only; the Ysp fields and all the flags are
         * left as they are.
         */
        fun clearVipNames() {
            vipNameNewTv = null
            vipNameTx = null
            vipEndTimeNewTv = null
            vipEndTimeTx = null
        }

        /**
         * @return 是否返回长期vip的标志. 如果VipEndTimeTx 这个对象的日期减去VipEndTimeNewTv这个对象的日期大于一天,则返回为true.
         */
        fun hasLongVipRemaining(): Boolean {
            var isDayRemaining = false
            if (vipEndTimeTx.isNullOrEmpty()) {
                return false
            }
            try {
                val date2 = parseDate(vipEndTimeTx, null)
                val date1 = parseDate(vipEndTimeNewTv, Date())
                // If the Tx end is 36 hours after the NewTv end, the difference is 129,600,000 ms,
                // above 86,400,000, so the result is true; an empty or unparseable NewTv end falls
                // back to now, while an unparseable Tx end gives null and false.
                if (date2 != null && date2.time - date1!!.time > 1000 * 60 * 60 * 24L) {
                    isDayRemaining = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return isDayRemaining
        }

        /**
         * Parses end times written as year-month-day with 24-hour time in the device locale; one
         * instance is kept per VipTimeInfo.
         */
        private val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        /**
         * Returns def for a null or empty string and also when parsing throws, so each caller
         * chooses whether a missing date counts as now or as absent.
         */
        private fun parseDate(dateString: String?, def: Date?): Date? {
            if (dateString.isNullOrEmpty()) {
                return def
            }
            try {
                return format.parse(dateString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return def
        }

        /**
         * 顺序：Tx vip, NewTv vip, Ysp vip
         */
        fun getDisplayVipNames(): ArrayList<String> {
            val vipNameList = ArrayList<String>()

            if (isTxVip && vipNameTx != null) {
                vipNameList.add(vipNameTx!!)
            }
            if (isNewTvVip && vipNameNewTv != null) {
                vipNameList.add(vipNameNewTv!!)
            }
            if (isYspVip && vipNameYsp != null) {
                vipNameList.add(vipNameYsp!!)
            }
            return vipNameList
        }

        /**
         * True as soon as one entry has isVip set; an empty list, as left by the clear at the
         * start of each load, gives false.
         */
        fun hasAnyVip(): Boolean {
            vipInfoList.forEach { vipInfo ->
                if (vipInfo.isVip) {
                    return true
                }
            }
            return false
        }

        override fun toString(): String {
            return "VipTimeInfo(yspIndex=$yspIndex, isYspVip=$isYspVip, isTxVip=$isTxVip, newTVIndex=$newTVIndex, isNewTvVip=$isNewTvVip, vipNameYsp=$vipNameYsp, vipNameTx=$vipNameTx, vipEndTimeTx=$vipEndTimeTx, vipNameNewTv=$vipNameNewTv, vipEndTimeNewTv=$vipEndTimeNewTv, vipEndTimeYsp=$vipEndTimeYsp, vipInfoList=$vipInfoList, format=$format)"
        }
    }

    /**
     * The async loads are children of this supervisor, so one that fails does not cancel its
     * siblings or the scope; its error comes out at its await.
     */
    private val supervisorJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + supervisorJob)
    private var token: String? = null
    private val listeners = ArrayList<ListenerRef>()

    /**
     * Either STATE_LOGGED_OUT or STATE_LOGGED_IN, set only by onLoginStateChanged.
     */
    private var loginState = 0
    /**
     * Milliseconds of the last change listeners should hear about; it stays 0 until the first
     * update, so a listener added before then is not called.
     */
    private var lastUpdateTime = 0L
    internal var userState: UserState? = null
    internal var job: Job? = null

    interface LoginStateListener {
        // 登录状态发生变化时调用
        fun onLoginStateChange(loginState: Int, userState: UserState?)
    }

    fun isVip(): Boolean {
        return userState?.vipTimeInfo?.hasAnyVip() ?: false
    }


    fun addListener(call: LoginStateListener?) {
        if (call == null) {
            return
        }

        val ref = ListenerRef(call)
        synchronized(listeners) { listeners.add(ref) }

        // A new ref has timestamp 0, so if lastUpdateTime is already set the listener gets the
        // current state right away; while lastUpdateTime is still 0 it waits for the next update.
        notifyListener(ref)
    }

    fun removeListener(call: LoginStateListener?) {
        if (call == null) {
            return
        }

        var ref: ListenerRef? = null

        // Matches on the referent, so an entry whose listener was collected never matches; only
        // the first match is removed.
        synchronized(listeners) {
            for (r in listeners) {
                val weakReference = r.reference?.get()
                if (weakReference == call) {
                    ref = r
                    break
                }
            }

            if (ref != null) {
                listeners.remove(ref)
            }
        }
    }

    override fun getKey(): String {
        return UserProvider::class.java.canonicalName
    }

    fun refreshUser() {
        refreshUser(false)
    }

    fun refreshUser(fromServer: Boolean = false) {
    }

    override fun onLoginStateChanged() {
        // A non-empty token is the sole test for being logged in.
        val newToken = CacheManager.getUserStore().getToken()

        Logger.d(TAG, "updateLoginState: hasToken= ${!TextUtils.isEmpty(newToken)}")

        if (!TextUtils.isEmpty(newToken)) {
            // 已经登录
            updateTimestamp()
            val lastState = loginState
            loginState = STATE_LOGGED_IN

            // 登录回调
            SensorData.isLogin = true

            // User center sync and the launcher notice run only when HostProviders reports the
            // user center ready; otherwise they are skipped for this login.
            if (HostProviders.isUcInitComplete()) {
                // 数据已就绪
                UserCenterManager.getInstance().updateLoginState()
                UserCenterService.syncUserCenterData(Libs.get().getContext())
                ChannelActionsManager.getChannelActions().notifyLauncher()
            }
            TicketManager.getInstance().startGetTicketReminder()

            // Listeners are not told here, because the new empty state is delivered only after the
            // delayed load finishes or fails; a listener added in between does get it, since the
            // timestamp has already moved.
            userState = UserState()
            token = null
            // Posted 300 ms later rather than run now; the job check in userCenterInfo drops it if
            // a load is already running.
            MainHandler.getInstance().postDelayed({ userCenterInfo() }, 300)
        } else {
            // 未登录
            ChannelActionsManager.getChannelActions().logout()
            // Logout clears the cached pay flags and identity fields, then moves the timestamp and
            // notifies with loginState 0 and a null userState.
            loginState = STATE_LOGGED_OUT
            userState = null
            token = null
            CacheManager.getUserStore().setYspUserPay(false)
            CacheManager.getUserStore().setTkUserPay(false)
            CacheManager.getUserStore().setIpgExp(false)
            CacheManager.getUserStore().setCpUserPay(false)
            CacheManager.getUserStore().setPhone("")
            CacheManager.getUserStore().setUserId("")
            CacheManager.getUserStore().setVerificationCode("")

            SensorData.isPay = false

            UserCenterService.clearData()
            TicketManager.getInstance().stopGetTicketReminderAndClear()
            updateTimestamp()
            notifyListeners()
        }

        // Runs on both paths, after SensorData's login or pay flag has been set.
        SensorData.updateDynamicSuperProperties()
    }

    fun attachContext(context: Context?) {
        handleContext(context, true)
    }

    private fun handleContext(context: Context? = null, attach: Boolean = false) {
    }

    override fun onActivityChange(context: Context) {
        Logger.d(TAG, "onActivityChange()")
        // Only a logged-in user is reloaded; the idle handler runs once because it returns false,
        // and it goes on the calling thread's queue, so that thread needs a Looper.
        if (loginState == STATE_LOGGED_IN) {
            Looper.myQueue().addIdleHandler {
                userCenterInfo()
                false
            }
        }
    }

    override fun start() {
    }

    /**
     * UserCenter封装。
     */
    private fun userCenterInfo() {

        // A non-null job means a load is running, so overlapping triggers (delayed post, idle
        // handler) are dropped until it resets to null at the end.
        if (job != null) {
            return
        }

        // If any request fails, the timestamp still advances and listeners are told, so they are
        // not left waiting on a load that will never finish; the job is dropped so that a later
        // login loads again.
        val cueb = CoroutineExceptionHandler { _, _ ->
            updateTimestamp()
            notifyListeners()
            job = null
        }

        TicketManager.getInstance().startGetTicketReminder()

        job = Job()
        scope.launch(cueb) {
            // Clears the vip entries from the previous load so hasAnyVip reflects only what this
            // load adds; if a logout happened in between, userState is null and nothing is
            // cleared.
            userState?.vipTimeInfo?.vipInfoList?.clear()

            // All six loads start at once; the awaits below only wait for each in turn, so the
            // total time is that of the slowest.
            val userInfoJob = scope.async(cueb) { UserInfoJob(this@UserProvider).invoke() }
            val newTvVipJob = scope.async(cueb) { refreshNewTvVip() }
            val txVipJob = scope.async(cueb) { TxVipJob(this@UserProvider).invoke() }
            val userTipJob = scope.async(cueb) { UserTipJob(this@UserProvider).invoke() }

            val couponsJob = scope.async(cueb) { refreshCoupons() }
            val voucherJob = scope.async(cueb) { VoucherJob(this@UserProvider).invoke() }

            userInfoJob.await()
            newTvVipJob.await()
            txVipJob.await()
            userTipJob.await()
            couponsJob.await()
            voucherJob.await()

            // Reached only when every load succeeded.
            updateTimestamp()
            notifyListeners()

            job = null
        }
    }

    /**
     * Bounds-checked get: on a list of size 3, index 2 gives the element, while 3 or -1 gives
     * null.
     */
    private fun <T> List<T>.safeGet(index: Int): T? {
        if (size > index && index >= 0) {
            return get(index)
        }
        return null
    }

    private fun notifyListeners() {
        // Copies the list under the lock and notifies outside it, so the lock is not held while
        // callbacks are queued, and add or remove calls made during the loop do not disturb it.
        synchronized(listeners) { listeners.toList() }.forEach(this::notifyListener)
    }

    private fun notifyListener(listener: ListenerRef) {
        // Compares and writes the timestamp inside the executor task, so if two notifications for
        // the same update are queued, the second finds the timestamp equal and skips; for a
        // listener already collected, the call is skipped but its timestamp still advances.
        MainHandler.getInstance().executor {
            if (listener.timestamp == lastUpdateTime) {
                // notify ok.
            } else {
                listener.timestamp = lastUpdateTime
                listener.reference?.get()?.onLoginStateChange(loginState, userState)
            }
        }
    }

    private fun updateTimestamp() {
        // Uses wall-clock milliseconds; each call gives listeners a new value to compare against,
        // which is what lets them receive the next notification.
        lastUpdateTime = System.currentTimeMillis()
    }

    override fun toString(): String {
        return "UserProvider(mUserInfo=$userState)"
    }

    companion object {
        const val TAG = "UserProvider"

        const val STATE_LOGGED_OUT = 0
        const val STATE_LOGGED_IN = 1
    }
}
