/*
 * Robolectric test that JumpHelper.jumpWithBundle reports whether it opened something and starts
 * the right activity for each action and content type, with the bundle's extras carried along.
 * Each jump goes through a local helper and is checked by reading the next activity Robolectric
 * recorded.
 */
package com.renrofen

import android.app.Application
import android.os.Bundle
import com.renrofen.libs.Libs
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.util.EnvironmentInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** resolveIntent picks the screen from action_type and content_type, and the bundle rides along. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JumpHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun jump(action: String, type: String?, uuid: String?) = JumpHelper.jumpWithBundle(Bundle().apply {
        putString("action_type", action)
        putString("content_type", type)
        putString("content_uuid", uuid)
    })

    /**
     * Each read consumes one recorded start, so a leftover start cannot leak into the next check.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun eachActionAndTypeOpensItsScreen() {
        // Libs keeps the first app it is given, so one test holds every case.
        Libs.init(app, "key", "ch", "sharp", false, false, "", "", "", "")
        EnvironmentInitializer.init(app)
        // An OPEN_DETAILS jump of type PS with no uuid returns false and must start nothing.
        assertFalse(jump("OPEN_DETAILS", "PS", null))
        assertNull(started())
        for ((action, type, screen) in listOf(
            Triple("OPEN_DETAILS", "TX-PS", TencentActivity::class.java),
            Triple("OPEN_DETAILS", "CT", RaceActivity::class.java),
            Triple("OPEN_SPECIAL", "", SpecialActivity::class.java))) {
            assertTrue(jump(action, type, "u-1"))
            val intent = started()
            // The component's class name is compared, so each action and type must map to that
            // exact screen.
            assertEquals(screen.name, intent.component!!.className)
            assertEquals("u-1", intent.getStringExtra("content_uuid"))
        }
        // A nav jump to an app that is not installed fails, and says so.
        shadowOf(app).checkActivities(true)
        // The apkParam is an intent URI whose action no installed app handles; with
        // checkActivities on, Robolectric throws for such a start instead of recording it.
        assertFalse(JumpHelper.jumpWithBundle(Bundle().apply {
            putString("action_type", "OPEN_NAV")
            putString("apkParam", "intent:#Intent;action=com.example.NOT_INSTALLED;end")
        }))
    }
}
