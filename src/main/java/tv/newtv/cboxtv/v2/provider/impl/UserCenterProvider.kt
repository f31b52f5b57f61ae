/*
 * Passes the history provider's login state and records on to any number of callbacks. The first
 * addCallback subscribes this provider to HistoryDataProviderImpl once, and later callbacks get
 * the last state and records at once. Each onProviderResult stores the values, then calls every
 * callback with the login state first.
 */
package tv.newtv.cboxtv.v2.provider.impl

import android.content.Context
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.HistoryDataProviderImpl
import java.util.concurrent.CopyOnWriteArrayList
import tv.newtv.cboxtv.provider.KeyedProvider

/**
 * The home page's user block data: the login state and the watch records, passed on from the
 * history provider to the blocks that listen.
 */
class UserCenterProvider(context: Context) : KeyedProvider, ProviderCallback<UserCenterPageBean.Bean> {

    interface UserCenterCallback {
        fun onDataLoaded(data: List<@JvmSuppressWildcards UserCenterPageBean.Bean>?)
        fun onLoginStateChanged(state: Int)
    }

    /**
     * Iteration walks a snapshot, so a callback may add or remove callbacks while onProviderResult
     * runs.
     */
    private val callbacks = CopyOnWriteArrayList<UserCenterCallback>()
    private var records: List<UserCenterPageBean.Bean>? = null
    private var loginState = 0
    private var subscribed = false

    override fun getKey(): String = UserCenterProvider::class.java.canonicalName!!

    fun addCallback(callback: UserCenterCallback) {
        callbacks.add(callback)
        // The first callback gets no values at once; it waits for the history provider's first
        // result.
        if (subscribed) {
            callback.onLoginStateChanged(loginState)
            callback.onDataLoaded(records)
        } else {
            subscribed = true
            HostProviders.getProvider(HistoryDataProviderImpl::class.java)?.addCallback(this)
        }
    }

    fun clearCallback(callback: UserCenterCallback) {
        callbacks.remove(callback)
    }

    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {
        this.loginState = loginState
        records = result
        callbacks.forEach {
            it.onLoginStateChanged(loginState)
            it.onDataLoaded(result)
        }
    }

    override fun syncRecords(): Boolean = true
}
