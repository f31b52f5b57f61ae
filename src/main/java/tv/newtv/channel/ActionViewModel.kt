/*
 * Connects this app to an external account service, a local provider database and the user-center
 * history API, and keeps them in step through broadcasts. The caller binds the account service
 * first; serviceConnection stores the AIDL proxy and notifies the listener, after which
 * getAccountDB can register for account status. For history, addHistory and deleteHistory
 * broadcast the change, then refreshHistory empties the local history table and requestHistoryList
 * refills both historyList and that table from the server. HistoryDeleteReceiver turns incoming
 * delete broadcasts into server-side batch deletes by matching ids against historyList.
 * refreshProviderInfo runs on the main scope, and currentKey drops answers for a token that has
 * since changed.
 */
package tv.newtv.channel

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import com.renrofen.TimeUtil
import com.renrofen.cms.bean.Content
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.JsonUtils
import com.welrirel.fxc.api.login.api.AccountAidl
import com.welrirel.fxc.api.login.api.AccountDB
import com.welrirel.fxc.api.login.api.AccountStatusCallBack
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import tv.newtv.channel.db.ProviderDBHelper
import tv.newtv.channel.entity.OttHistoryEntity
import tv.newtv.channel.net.SonyRequest

/**
 * Coroutine scope that forwards to a MainScope, so every launch here starts on the main
 * dispatcher; the getter reads scope lazily, so declaring scope after it is harmless.
 */
class ActionViewModel : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = MainScope()
    private var connectionCallback: AccountBindListener? = null
    /**
     * Null until onServiceConnected; bindAccountService, getAccountDB and release treat null as
     * "not connected".
     */
    private var accountService: AccountAidl? = null
    private var deleteReceiver: HistoryDeleteReceiver? = null

    /**
     * Cache of the last server history list; the delete receiver can only delete beans whose
     * contentId is present here.
     */
    private var historyList: ArrayList<UserCenterPageBean.Bean>? = arrayListOf()
    private val historyDb = ProviderDBHelper(Libs.get().context)
    /**
     * Token of the latest refreshProviderInfo call; an older request compares its own token to
     * this and gives up on a mismatch.
     */
    private var currentKey: String = ""

    /**
     * Failures since the last success. With retryCount++ < 3 the checks run at 0, 1 and 2, giving
     * three retries; the fourth failure sees 3 and stops.
     */
    private var retryCount:Int = 0

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Logger.info(TAG, "onServiceConnected:" + className.packageName + ", " + service)
            // Wraps the binder in the AIDL proxy before onConnected, so the listener can call
            // getAccountDB straight away.
            accountService = AccountAidl.Stub.asInterface(service)
            connectionCallback?.onConnected()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Logger.info(TAG, "onServiceDisconnected:" + className.packageName)
            // Clearing the proxy lets the next bindAccountService call bind again.
            accountService = null
        }
    }

    /**
     * Each step is guarded, because unregisterReceiver throws for a receiver that was never
     * registered or is already gone. The unbind happens only while a proxy is held.
     */
    fun release(context:Context = Libs.get().getContext()){
        try {
            context.unregisterReceiver(deleteReceiver)
        }catch (e:Exception){
            e.printStackTrace()
        }
        Logger.info(TAG, context.toString())
        connectionCallback = null
        if (accountService != null) {
            try {
                context.unbindService(serviceConnection)
            }catch (e:Exception){
                e.printStackTrace()
            }
            accountService = null
        }
    }

    /**
     * Binding is asynchronous: success arrives later through serviceConnection.onServiceConnected.
     * When the service is already connected, the listener is called synchronously instead.
     */
    fun bindAccountService(b: AccountBindListener?) {
        connectionCallback = b
        if (accountService == null) {
            Logger.info(TAG, "bindAccountAidl start")
            val intent = Intent().apply {
                action = "com.welrirel.fxc.account.AccountService"
                `package` = "com.welrirel.fxc.account.service"
                // The explicit component makes this an explicit intent, so the system resolves the
                // target by class rather than by action.
                component = ComponentName(
                    "com.welrirel.fxc.account",
                    "com.welrirel.fxc.account.service.AccountService"
                )
            }
            val isBind = Libs.get().context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            Logger.info(TAG, "isBind = $isBind")
            // Only an explicit false from bindService reports onBindError.
            if (isBind == false) {
                connectionCallback?.onBindError()
            }
        } else {
            if (b != null) {
                b.onConnected()
            } else {
                Logger.info(TAG, "mService = $accountService")
            }
        }
    }

    /**
     * Registers a fresh status callback on every call. Each status string is parsed as JSON into
     * AccountDB and passed to the callback; without a connected service the callback gets onError
     * at once.
     */
    fun getAccountDB(callback: AccountQueryCallback? = null) {
        Logger.debug(TAG, "getAccountDB, mService=$accountService")
        if (accountService != null) {
            accountService?.registerStatusCallback(object : AccountStatusCallBack.Stub() {
                override fun onAccountStatus(content: String?) {
                    Logger.debug(TAG, "getAccountStatus: $content")
                    val accountDB = JsonUtils.fromJson(
                            content,
                            AccountDB::class.java
                    )
                    callback?.onAccountLoaded(accountDB)
                }
            })
        } else {
            callback?.onError("SERVICE_IS_NULL")
            Logger.error(TAG, "getAccountDB error Service = $accountService")
        }
    }

    /**
     * Must run before release for the unregister there to succeed. A second call overwrites
     * deleteReceiver, and release then unregisters only the newer receiver.
     */
    fun registerDeleteReceiver() {
        val filter = IntentFilter()
        filter.addAction(ACTION_HISTORY_DEL_TO_APP)
        deleteReceiver = HistoryDeleteReceiver().also {
            Libs.get().context?.registerReceiver(it, filter)
        }
    }

    /**
     * Empties the local history table before fetching, so the table mirrors the server list. The
     * fetch runs on another thread, so the table is briefly empty.
     */
    fun refreshHistory() {
        val token = CacheManager.getUserStore().getToken()
        Logger.debug(TAG, "refreshHistory login state is changed token = $token")
        historyDb.clearHistoryData()
        requestHistoryList()
    }

    /**
     * Refreshes first, then tells other apps about the deletion via ACTION_HISTORY_DEL with the id
     * as "videoId".
     */
    fun deleteHistory(contentId: String?) {
        refreshHistory()
        val intent = Intent()
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach apps in the stopped state.
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.action = ACTION_HISTORY_DEL
        intent.putExtra("videoId", contentId)
        Logger.error(TAG, "deleteHistory sendBroadcast videoId = $contentId ,intent = $intent ,params = ${intent.extras}")
        Libs.get().context.sendBroadcast(intent)
    }

    inner class HistoryDeleteReceiver(): BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.debug(TAG, "onReceive action = ${intent?.action}")
            if (intent?.action == ACTION_HISTORY_DEL_TO_APP) {
                val contentId = intent.getStringExtra("videoId")
                val srcApp = intent.getStringExtra("srcapp")
                Logger.debug(TAG, "onReceive contentId = $contentId ,srcapp = $srcApp")
                if (!contentId.isNullOrEmpty()) {
                    // several ids may arrive joined by "|"
                    val contentList = contentId.split("|")
                    // Drops empty pieces, e.g. "a||b|" splits to ["a", "", "b", ""] and leaves
                    // ["a", "b"].
                    val validContentList = arrayListOf<String>()
                    contentList.forEach {
                        if (it.isNotEmpty()) {
                            validContentList.add(it)
                        }
                    }
                    deleteHistoryBeans(validContentList)
                }
            }
        }

        /**
         * Picks the cached beans whose contentId is in contentList; ids missing from historyList
         * are ignored. The matching beans go to deleteHistoryBatch, and the result is only logged.
         */
        private fun deleteHistoryBeans(contentList: List<String>) {
            val beanList = historyList?.filter { bean ->
                contentList.contains(bean.contentId)
            }?.toCollection(arrayListOf())
            historyList?.forEach{
                Logger.debug(TAG, "historyList bean contentId = ${it.contentId}")
            }
            Logger.debug(TAG, "delete beanList = $beanList")
            UserCenterService.deleteHistoryBatch(beanList, object : UCCallback {
                override fun onFailed(resultBean: ResultBean) {
                    Logger.debug(TAG, "history delete failed")
                }

                override fun onSuccess(results: String?) {
                    Logger.debug(TAG, "history delete success")
                }
            })
        }
    }

    /**
     * A null content does nothing. Otherwise this broadcasts ACTION_HISTORY_ADD and then reloads
     * history, and any exception is caught and printed.
     */
    fun addHistory(content: Content?, playState: Int, index: Int, position: Int, duration: Int){
        try {
            Logger.error(TAG, "addHistory :playState:$playState ,content:$content ," +
                    "index:$index ,position:$position ,duration:$duration")
            content?.let {
                val intent = Intent()
                intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                intent.action = ACTION_HISTORY_ADD
                intent.putExtra("uri", "")
                intent.putExtra("videoId", it.contentID ?: "")
                intent.putExtra("videoName", it.title?:"")
                intent.putExtra("videoImgUrl",it.vImage?:"")
                intent.putExtra("videoHImgUrl", it.hImage?:"")
                intent.putExtra("currentPosition", position)
                // Only duration is divided by 1000, so 125000 becomes 125, while position is sent
                // unchanged.
                intent.putExtra("duration", duration/1000)
                intent.putExtra("episodeCount", 10)
                intent.putExtra("episodeName", index.toString())
                intent.putExtra("videoType", it.videoType?:"")
                intent.putExtra("showTag", it.tags?:"")
                val viewTime = TimeUtil.currentTimeMillis()
                intent.putExtra("viewTime", viewTime.toLong())
                Logger.error(TAG, "sendBroadcast intent = $intent ," +
                        "params = ${intent.extras}")
                Libs.get().context.sendBroadcast(intent)
                // Reloads history after the broadcast so the local table picks up the server's
                // view.
                refreshHistory()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Fills the provider's vip, vod and order tables from the PAY host's summary for the signed-in
     * user (none: the products alone). A failed request, such as one made before the boot guide
     * names the host, is tried again up to three times, 5 s apart; the answer for a user who has
     * since changed is dropped.
     */
    fun refreshProviderInfo() {
        val token = CacheManager.getUserStore().getToken()
        // Set before launching so a later call with another token supersedes this one, including
        // its retries.
        currentKey = token
        launch {
            try {
                val body = JSONObject().put("appKey", Libs.get().appKey).put("channelCode", Libs.get().channelId)
                val info = withContext(Dispatchers.IO) {
                    // An empty token sends no Authorization value at all, so only the product list
                    // is returned.
                    SonyRequest.getMemberInfoApi().fetchProviderInfo(if (token.isEmpty()) null else "Bearer $token",
                            RequestBody.create(MediaType.parse("application/json"), body.toString()))
                }
                // The user changed while the request was in flight, so this answer is discarded
                // and retryCount stays as it is.
                if (token != currentKey) {
                    return@launch
                }
                retryCount = 0
                // All tables are cleared first, so a list missing from the response leaves its
                // table empty rather than stale.
                historyDb.clearAllData()
                info.response.prds?.forEach { historyDb.insertData(ProviderDBHelper.TABLE_VIP, it.toContentValues()) }
                info.response.historiesSgl?.forEach { historyDb.insertData(ProviderDBHelper.TABLE_VOD, it.toContentValues()) }
                info.response.historiesVip?.forEach { historyDb.insertData(ProviderDBHelper.TABLE_ORDER, it.toContentValues()) }
            } catch (e: Exception) {
                Logger.error(TAG, "refreshProviderInfo: $e")
                // Retries only while the token is still current. The retry is a new
                // refreshProviderInfo call, which launches a new coroutine with a freshly read
                // token.
                if (token == currentKey && retryCount++ < 3) {
                    delay(5000)
                    refreshProviderInfo()
                }
            }
        }
    }

    /**
     * Runs on a new thread. It clears the cache, then in the server callback appends the result
     * and writes each bean as a row of "history_list". Empty or null position, duration and
     * episode values are stored as 0.
     */
    fun requestHistoryList(){
        thread {
            historyList?.clear()
            UserCenterService.getHistoryList {
                historyList?.addAll(it)
                Logger.debug(TAG, "getHistoryList it.size ====" +it!!.size +" ,historySize = ${historyList?.size}")
                it!!.forEachIndexed { index, bean ->
                    Logger.error(TAG, "getHistoryList index ==== $index ,it = $bean")
                    val historyData = OttHistoryEntity()
                    historyData.setVideoId(bean.getContentId())
                    historyData.setVideoName(bean._title_name)
                    historyData.setVideoImgUrl(bean.get_imageurl())
                    historyData.setVideoHImgUrl(bean.getH_image())
                    historyData.setCurrentPosition(if(bean.playPosition.isNullOrEmpty()) 0 else bean.playPosition.toInt())
                    historyData.setDuration(if(bean.duration.isNullOrEmpty()) 0 else bean.duration.toInt())
                    historyData.setEpisodeCount(if(bean.episode_num.isNullOrEmpty()) 0 else bean.episode_num.toInt())
                    historyData.setEpisodeName(bean.playIndex)
                    historyData.setVideoType(bean.videoType)
                    historyData.setShowTag("")
                    historyData.setContentType(bean._contenttype)
                    historyData.setActionType(bean._actiontype)
                    historyData.setViewTime(bean.updateTime)
                    historyData.setExtend("")
                    val currentValue = historyData.contentValues
                    Logger.debug(TAG, "dbHelper = $historyDb ,contentValue = $currentValue")
                    historyDb.insertData("history_list", currentValue)
                }
            }
        }
    }

    /**
     * ACTION_HISTORY_ADD and ACTION_HISTORY_DEL are sent by this class, while
     * ACTION_HISTORY_DEL_TO_APP is the action HistoryDeleteReceiver listens for.
     */
    companion object {
        const val TAG = "ActionViewModel"
        const val TYPE_LOGIN = "TYPE_LOGIN"
        const val TYPE_LOGOUT = "TYPE_LOGOUT"
        const val TYPE_APP_START = "TYPE_APP_START"
        const val TYPE_APP_END = "TYPE_APP_END"
        const val TYPE_OPEN_ORDER_PAGE = "TYPE_OPEN_ORDER_PAGE"
        const val TYPE_CLOSE_ORDER_PAGE = "TYPE_CLOSE_ORDER_PAGE"
        const val TYPE_ORDER_SUCCESS = "TYPE_ORDER_SUCCESS"
        const val TYPE_CANCEL_ORDER = "TYPE_CANCEL_ORDER"
        const val TYPE_LAUNCHER_NOTIFY = "TYPE_LAUNCHER_NOTIFY"
        const val TYPE_CLOSE_RENEWMANAGER_PAGE = "TYPE_CLOSE_RENEWMANAGER_PAGE"
        private const val ACTION_HISTORY_ADD = "com.renrofen.cboxtv.history.add"
        const val ACTION_HISTORY_DEL = "com.renrofen.cboxtv.history.del"
        const val ACTION_HISTORY_DEL_TO_APP = "com.renrofen.cboxtv.history.del.toapp"
    }
}
