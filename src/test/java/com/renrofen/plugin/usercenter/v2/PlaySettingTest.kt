package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.DefinitionData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** U9: a definition chosen by keys on the play settings is the one the player reads. */
@RunWith(RobolectricTestRunner::class)
class PlaySettingTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun chosenDefinitionReachesThePlayer() {
        host.launch()
        host.open("action_type", "OPEN_OS_SETTINGS")
        // focus starts on the automatic definition; DOWN moves to 1080P
        host.key("DOWN")
        host.key("OK")
        assertEquals("fhd", DefinitionData().selectedDefinition)
    }
}
