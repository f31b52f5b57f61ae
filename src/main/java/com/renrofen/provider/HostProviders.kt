/*
 * A process-wide registry. init creates the five providers once, subscribes to user-store key
 * changes and forwards each activity resume to every provider. UcInitComplete later starts all
 * providers, and getProvider looks them up by class.
 */
package com.renrofen.provider

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renrofen.AppContextHolder
import com.renrofen.cache.CacheManager
import com.renrofen.cache.KeyChangeListener
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectionProvider
import com.renrofen.provider.impl.HistoryDataProviderImpl
import com.renrofen.provider.impl.SubscribeProvider
import com.renrofen.provider.impl.UserProvider

/**
 * The app's user-data providers (user state, history, favourites, subscriptions, follows). Changes
 * of the user store reach the providers whose keys they touch; a "token" change is a login change.
 */
object HostProviders {
    private const val TOKEN = "token"
    /**
     * The map is keyed by each provider's runtime class, so getProvider finds a provider only
     * through that exact class, not through an interface. The linked map keeps init order for
     * notifications and start.
     */
    private val providers = LinkedHashMap<Class<*>, ResultSource>()
    /**
     * UcInitComplete sets this to true, and nothing in this object resets it.
     */
    private var ucInitComplete = false

    private val storeListener = object : KeyChangeListener {
        override fun onKeyChanged(key: String) {
            // For the key token, a LoginListener gets onLoginStateChanged, unless it is also an
            // ActionHandler that rejects token, in which case it gets nothing. Any other key, or
            // token on a provider that is not a LoginListener, reaches onChange only on
            // ActionHandlers that accept the key.
            providers.values.forEach { p ->
                if (key == TOKEN && p is LoginListener &&
                    (p !is ActionHandler || p.isActionAllowed(key))) {
                    p.onLoginStateChanged()
                } else if (p is ActionHandler && p.isActionAllowed(key)) {
                    p.onChange(key)
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun init() {
        // A second call returns here, so the listeners are registered once. @Synchronized stops
        // two threads from both passing this check.
        if (providers.isNotEmpty()) return
        listOf(UserProvider(), HistoryDataProviderImpl(), CollectionProvider(), SubscribeProvider(), AttentionProvider())
            .forEach { providers[it.javaClass] = it }
        // Listening begins before UcInitComplete, so providers can get changes before start().
        CacheManager.getUserStore().addListener(storeListener)
        AppContextHolder.getApplication()?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                providers.values.forEach { it.onActivityChange(activity) }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Returns null before init or for an unregistered class.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getProvider(clazz: Class<T>): T? = providers[clazz] as T?

    /** The user center is set up: the providers start loading. */
    @JvmStatic
    fun UcInitComplete() {
        ucInitComplete = true
        // Before init the map is empty, so nothing starts, but the flag is still set.
        providers.values.forEach { it.start() }
    }

    @JvmStatic
    fun isUcInitComplete(): Boolean = ucInitComplete
}
