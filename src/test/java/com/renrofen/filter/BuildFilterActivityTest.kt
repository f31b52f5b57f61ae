/*
 * Starts CmsTestBed, waits for the SEARCH host, then builds BuildFilterActivity on a 1280x720
 * screen and polls with its own until, which advances the looper clock by 50 ms each turn. It
 * waits for three items in the grid, checks the selected category tile's text colour against its
 * focused background, clicks the 科幻 key in the videoClass key row and waits for the grid to hold
 * and lay out a single item.
 */
package com.renrofen.filter

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.filter.views.FilterMenuGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R
import java.time.Duration

/** The filter page fills its grid for the first category; OK on a key narrows it, and the grid shows the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp")
class BuildFilterActivityTest {

    /**
     * Unlike CmsTestBed.until, idleFor advances the main looper's clock, so delayed messages run
     * too; it gives up after ten seconds of real time.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun pickingAKeyNarrowsTheGrid() {
        val bed = CmsTestBed().start()
        try {
            bed.until { BootGuide.getBaseUrl(BootGuide.SEARCH).isNotEmpty() }
            val activity = Robolectric.setupActivity(BuildFilterActivity::class.java)
            val grid = activity.findViewById<View>(R.id.filter_content)!!.findViewById<RecyclerView>(R.id.grid_view)!!
            // Three items is the first category's full result.
            until { grid.adapter!!.itemCount == 3 }
            // The selected category, focused, keeps its word readable on the focused tile.
            val menu = activity.findViewById<RecyclerView>(R.id.top_menu_list)!!
            // The tile marked selected is the current category; focus is requested so that its
            // focused background applies.
            val tile = (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.isSelected }
            tile.requestFocus()
            val word = tile.findViewById<TextView>(R.id.item_listpage_tv_name)!!
            assertEquals("电视剧", word.text.toString())
            // current is the drawable for the focused state; its colour must differ from the text
            // colour.
            assertNotEquals((tile.background.current as GradientDrawable).color!!.defaultColor, word.currentTextColor)
            // The lambda looks the row up again on each call and returns null until a view with
            // that tag exists.
            val keys = { activity.window.decorView.findViewWithTag<FilterMenuGridView>("videoClass") }
            // ?: 0 treats a missing row as empty, so the wait continues until the row has more
            // than one key.
            until { keys()?.childCount ?: 0 > 1 }
            (0 until keys().childCount).map { keys().getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.item_listpage_tv_name)!!.text == "科幻" }.performClick()
            // itemCount drops to one when the filtered answer arrives; the next wait also needs
            // the grid to lay out that child.
            until { grid.adapter!!.itemCount == 1 }
            // The grid shows it: the keys above leave it room.
            until { grid.childCount == 1 }
            assertEquals("星海传奇", grid.getChildAt(0).findViewById<TextView>(R.id.id_title)!!.text.toString())
        } finally {
            bed.stop()
        }
    }
}
