/*
 * Robolectric tests of how ActionRouter builds its jump bundles: a recording handler captures what
 * each route call hands over, and the asserts read the keys set. A second test checks that with no
 * handler, routing and canHandle both return false.
 */
package com.renrofen.action

import android.app.Application
import android.content.Context
import android.os.Bundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionRouterTest {
    private val routed = ArrayList<Bundle?>()

    /**
     * The handler declines shouldHandle but records and accepts every bundle it is given.
     */
    private fun listen() = ActionRouter.setHandler(object : ActionHandler {
        override fun shouldHandle(context: Context?, action: String?, target: String?) = false
        override fun handleBundle(context: Context?, bundle: Bundle?): Boolean {
            routed.add(bundle)
            return true
        }
    })

    /**
     * Clearing the handler keeps it out of withoutHandlerNothingIsRouted, since JUnit fixes no
     * test order.
     */
    @After
    fun tearDown() = ActionRouter.setHandler(null)

    @Test
    fun routesBuildTheJumpBundle() {
        listen()
        assertTrue(ActionRouter.routeUri(null, "OPEN_DETAILS", "PS", "uuid-1", "http://h/x"))
        assertTrue(ActionRouter.routeWithDefault(null, "OPEN_DETAILS", "PS", "uuid-2", null, "child-2"))
        assertTrue(ActionRouter.openDetailsWith(null, "CG", "uuid-3", "OPEN_DETAILS") { it.putString("action_type", "OPEN_SPECIAL") })
        assertTrue(ActionRouter.routeAd(null, true, "OPEN_LINK", null, "uuid-4", "http://h/ad"))

        // Destructuring relies on the four calls above having routed one bundle each, in call
        // order.
        val (uri, withDefault, details, ad) = routed
        assertEquals("uuid-1", uri!!.getString("content_uuid"))
        assertEquals("uuid-1", uri.getString("page_uuid"))
        assertEquals("http://h/x", uri.getString("action_uri"))
        // The default here is true, so passing means false was stored.
        assertFalse(uri.getBoolean("action_from", true))
        // One child id is written under two keys.
        assertEquals("child-2", withDefault!!.getString("content_child_uuid"))
        assertEquals("child-2", withDefault.getString("focusId"))
        // The caller's lambda runs after the defaults, so it may replace them.
        assertEquals("OPEN_SPECIAL", details!!.getString("action_type"))
        assertEquals("CG", details.getString("content_type"))
        assertTrue(ad!!.getBoolean("action_ad_entry"))
    }

    @Test
    fun withoutHandlerNothingIsRouted() {
        assertFalse(ActionRouter.routeContent(null, "uuid", "OPEN_DETAILS", "PS"))
        assertFalse(ActionRouter.canHandle(null, "OPEN_LINK", "http://h"))
    }
}
