package com.renrofen.plugin.usercenter.v2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.DefinitionData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A definition chosen by keys on the play settings is the one the player reads. */
@RunWith(RobolectricTestRunner::class)
class PlaySettingTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun chosenDefinitionReachesThePlayer() {
        host.launch()
        host.open("action_type", "OPEN_OS_SETTINGS")
        // the definitions are the first row: from the automatic one, RIGHT moves to 1080P
        for (i in 0 until 3) if (!focusIsOn("智能清晰度")) host.key("DOWN")
        host.key("RIGHT")
        host.key("OK")
        assertEquals("fhd", DefinitionData().selectedDefinition)
    }

    /** Whether the focused view's first text is this one. */
    private fun focusIsOn(text: String): Boolean = firstText(host.front()!!.window.currentFocus) == text

    private fun firstText(v: View?): String = when {
        v is TextView && v.text.isNotEmpty() -> v.text.toString()
        v is ViewGroup -> (0 until v.childCount).map { firstText(v.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: ""
        else -> ""
    }
}
