package com.renrofen.external

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExternalJumperTest {

    /**
     * Every launch is a VIEW intent with the given URI and passes "sharp" as the second argument.
     */
    private fun launch(uri: String) = ExternalJumper.parse(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), "sharp")

    @After
    fun tearDown() {
        ExternalJumper.reset()
        ExternalJumper.setKeyMapping(null)
        ExternalJumper.setListener(null)
    }

    @Test
    fun schemeLaunchGivesActionContentAndParams() {
        launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_DETAILS&type=PS&content_uuid=a=b")

        assertTrue(ExternalJumper.isActive())
        // The identifier joins action and type with a bar.
        assertEquals("OPEN_DETAILS|PS", ExternalJumper.getActionIdentifier())
        // Here getParamsJson returns the cbox_jump_version value.
        assertEquals("5.8", ExternalJumper.getParamsJson())
        // Only the first "=" splits a pair.
        assertEquals("a=b", ExternalJumper.getParam("content_uuid"))
        val bundle = ExternalJumper.getBundle()!!
        assertEquals("OPEN_DETAILS", bundle.getString("action_type"))
        assertEquals("PS", bundle.getString("content_type"))
        assertTrue(bundle.getBoolean("action_from"))
    }

    @Test
    fun filterLaunchSendsItsExtrasAsJsonAndMappedKeys() {
        // The mapping sends cid to two keys, id and categoryId, split on the comma.
        ExternalJumper.setKeyMapping(hashMapOf("cid" to "id,categoryId"))
        launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_FILTER&cid=7")

        assertTrue(ExternalJumper.isOpenFilter())
        // The original key is gone once it is mapped.
        assertNull(ExternalJumper.getParam("cid"))
        assertEquals("7", ExternalJumper.getParam("categoryId"))
        // For OPEN_FILTER the parameter string is fid= followed by a JSON object holding the
        // mapped id.
        assertTrue(ExternalJumper.getParamString()!!.startsWith("fid={"))
        assertTrue(ExternalJumper.getParamString()!!.contains("\"id\":\"7\""))
    }

    @Test
    fun consumeOpensTheLaunchOnceThroughTheListener() {
        val opened = ArrayList<String?>()
        ExternalJumper.setListener(object : ParseListener {
            override fun onParse(id: String?, type: String?, extra: String?, fourth: String?, fifth: String?) {}
            override fun onJump(action: String?, params: String?, from: String?, to: String?): Boolean {
                opened.add(action)
                return true
            }
        })
        launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_NAV&type=panel&id=3")

        assertTrue(ExternalJumper.isNavigationPanel())
        // consume hands the launch to onJump once and returns true; the second call finds nothing
        // left and returns false.
        assertTrue(ExternalJumper.consume())
        assertFalse(ExternalJumper.consume())
        // The listener receives the action in the same form as the identifier, action and type
        // joined by a bar.
        assertEquals(listOf<String?>("OPEN_NAV|panel"), opened)
    }

    @Test
    fun laterLaunchWithoutJumpDoesNotRepeatTheEarlierOne() {
        launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_DETAILS&type=PS&content_uuid=ps001")
        assertTrue(ExternalJumper.isActive())

        // A MAIN intent carrying only a version extra ends the earlier launch instead of repeating
        // it.
        ExternalJumper.parse(Intent(Intent.ACTION_MAIN).putExtra("cbox_jump_version", "3.0"), "sharp")
        assertFalse(ExternalJumper.isActive())

        launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_DETAILS&type=PS&content_uuid=ps001")
        // A later MAIN intent with no extras at all also clears the active launch.
        ExternalJumper.parse(Intent(Intent.ACTION_MAIN), "sharp")
        assertFalse(ExternalJumper.isActive())
    }

    @Test
    fun otherSchemeOrEmptyActionStaysInactive() {
        // The host other differs from sport, so parse leaves nothing active and builds no bundle.
        launch("newtv://other/jump?cbox_jump_version=5.8&action=OPEN_DETAILS")
        assertFalse(ExternalJumper.isActive())
        assertNull(ExternalJumper.getBundle())

        // An empty action value counts as no launch.
        launch("newtv://sport/jump?cbox_jump_version=5.8&action=&type=PS")
        assertFalse(ExternalJumper.isActive())
    }
}
