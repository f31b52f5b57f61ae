/*
 * Robolectric test that CacheManager's named stores keep separate values under one key, notify
 * only their own listeners and clear independently.
 */
package com.renrofen.cache

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheManagerTest {

    @Test
    fun eachNamespaceKeepsItsOwnKeysAndClearsAlone() {
        CacheManager.init(RuntimeEnvironment.getApplication())
        val heard = ArrayList<String>()
        CacheManager.getConfig().addListener(object : KeyChangeListener {
            override fun onKeyChanged(key: String) {
                heard.add(key)
            }
        })
        CacheManager.getUserStore().put("token", "user-token")
        CacheManager.getConfig().put("token", "config-token")
        CacheManager.getSettingStore().put("token", null)

        assertEquals("user-token", CacheManager.getUserStore().getToken())
        // getStore("config") reads the same values that getConfig wrote.
        assertEquals("config-token", CacheManager.getStore("config").getString("token", "x"))
        // A null value is kept as "", not as the reader's default.
        assertEquals("", CacheManager.getSettingStore().getString("token", "x"))
        // Only the config store's put reached its listener, once, though three stores wrote
        // "token".
        assertEquals(listOf("token"), heard)

        // Clearing the user store leaves the config value in place.
        CacheManager.getUserStore().clear()
        assertTrue(CacheManager.getUserStore().getAll().isEmpty())
        assertEquals("config-token", CacheManager.getConfig().getString("token", "x"))
    }
}
