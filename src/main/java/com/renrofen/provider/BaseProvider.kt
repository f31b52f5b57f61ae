/*
 * Caches the latest user-center record list and pushes it, together with the timestamp and login
 * state, to weakly held callbacks. A login change reads the token from the user store and sets
 * state 1 or 0. On logout it also clears the records, then it calls syncRecords, which subclasses
 * override to fetch data. start() marks the provider started and syncs. Action checks go to the
 * optional auth checker, defaulting to true when there is no checker.
 */
package com.renrofen.provider

import android.content.Context
import android.text.TextUtils
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.uc.UserCenterPageBean
import java.lang.ref.WeakReference

open class BaseProvider(private val authChecker: AuthChecker?) : ActionHandler,
	LoginListener, ResultSource {

	private var started: Boolean = false
	private var records: List<UserCenterPageBean.Bean>? = null
	var timeStamp: Long? = null
	// 默认是未登录状态
	private var loginState: Int = 0
	/**
	 * Callbacks are held weakly; references whose target has been collected are skipped when
	 * notifying.
	 */
	private val callbacks = ArrayList<WeakReference<ProviderCallback<UserCenterPageBean.Bean>>>()

	init {
		// Registers "token" with the checker during construction, before subclass initializers
		// run.
		authChecker?.addKey("token")
	}

	override fun onChange(key: String) {
		// 数据改变时通知，不同子类处理逻辑可能不同
	}

	override fun isActionAllowed(action: String): Boolean {
		return authChecker?.checkAction(action) ?: true
	}

	override fun onActivityChange(context: Context) {
	}

	override fun onLoginStateChanged() {
		val token = CacheManager.getUserStore().getToken()
		// 当 token 值不为空时，认为用户登录
		if (!TextUtils.isEmpty(token)) {
			onLoginStateChange(1)
		} else {
			onLoginStateChange(0)
			// On logout the records become null and each live callback is told with state already
			// 0.
			notifyCallbacks(null)
		}

		// Runs after both login and logout, once the state is updated.
		syncRecords()
	}

	fun addCallback(callback: ProviderCallback<UserCenterPageBean.Bean>?) {
		if (callback != null) {
			callbacks.add(WeakReference(callback))
			// A new callback gets cached records at once. With no records it triggers a sync only
			// after start(); before that it waits for start's sync.
			if (records != null && records!!.isNotEmpty()) {
				notifyCallbacks(records)
			} else if (started) {
				syncRecords()
			}
		}
	}

	fun removeCallback(callback: ProviderCallback<UserCenterPageBean.Bean>?) {
		Logger.log("clearCallback")
		callback?.let {
			// Only the first entry whose target equals the callback is removed, so a callback
			// added twice stays registered once.
			val weakReference = callbacks.find { it -> return@find it.get() == callback }
			weakReference?.let {
				callbacks.remove(weakReference)
			}
		}
	}

	protected fun notifyCallbacks(list: List<UserCenterPageBean.Bean>?) {
		// Records are stored even with no callbacks, so a later addCallback can replay them.
		records = list
		if (callbacks.size > 0) {
			for (it in callbacks) {
				it.get()?.onProviderResult(timeStamp, loginState, records)
			}
		}
	}

	protected val isStarted: Boolean
		get() = started

	/**
	 * @return 登录状态储存在这，不管 provider 是否区分登录和未登录调用
	 */
	protected fun getLoginState() = loginState

	/**
	 * @param state 当前用户登录的真实状态
	 */
	protected open fun onLoginStateChange(state: Int) {
		Logger.log("BaseProvider", "OnLoginStateChange -> $state")
		loginState = state
	}

	protected fun setStarted(value: Boolean) {
		started = value
	}

	protected fun setLoginState(value: Int) {
		loginState = value
	}

	/**
	 * @param stamp 要比较的 timeStamp
	 * 如果时间戳与当前不同，则会通知一次注册的回调
	 */
	fun updateTimeStamp(stamp: Long): Boolean {
		var result = true
		// Example: a stored stamp of null or 5 with stamp 7 notifies and returns true; 7 with 7
		// returns false.
		if (timeStamp == null || stamp != timeStamp) {
			notifyCallbacks(records)
		} else {
			result = false
		}
		return result
	}

	protected open fun syncRecords() {
		Logger.log("BaseProvider","syncRecords()")
	}

	override fun getName(): String = ""

	override fun getKey(): String = ""

	override fun start() {
		// The flag is set before syncing, so a later addCallback with no records also syncs.
		started = true

		syncRecords()
	}

}
