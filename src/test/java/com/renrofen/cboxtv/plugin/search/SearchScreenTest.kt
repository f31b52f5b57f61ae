package com.renrofen.cboxtv.plugin.search

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.JumpHelper
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * On the search screen, by remote keys: the hot list and the recommended card, association
 * words while typing, results that load their next page of 48 as the list is scrolled to its end,
 * a result that opens and plays, and an emptied query showing the hot list again with what was
 * opened in the search history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
class SearchScreenTest {

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun typeScrollOpenAndEmpty() {
        val host = AppHost()
        host.launch()
        try {
            assertTrue(JumpHelper.jumpWithBundle(Bundle().apply { putString("action_type", "OPEN_SEARCH") }))
            host.run(5000)
            val page = host.front() as SearchActivity
            val shown = { id: Int -> texts(page.findViewById<View>(id)!!) }
            assertEquals(listOf("热搜", "山河长歌", "星海传奇", "雪原"), shown(R.id.mHotRecommend))
            assertEquals(listOf("星海传奇"), shown(R.id.list_recommend))

            // Focus starts on 清空: down to B, right to C, OK; down to U, left to S, OK.
            "DOWN RIGHT OK DOWN DOWN DOWN LEFT LEFT OK".split(" ").forEach { host.key(it) }
            assertEquals(listOf("CS"), shown(R.id.search_input))
            assertEquals(listOf("全部", "城市微光01", "城市微光02"), shown(R.id.middleList).take(3))
            assertEquals(emptyList<String>(), shown(R.id.mHotRecommend))

            // Right past the keyboard and the words into the results; down to the last row.
            repeat(8) { host.key("RIGHT") }
            val grid = page.findViewById<RecyclerView>(R.id.id_search_result_person_recyclerView)!!
            assertEquals(48, grid.adapter!!.itemCount)
            repeat(8) { host.key("DOWN") }
            assertEquals(50, grid.adapter!!.itemCount)
            // The focused result's caption stays readable on its focused background.
            val cell = page.window.decorView.findFocus()!!
            val caption = cell.findViewById<TextView>(R.id.id_title)!!
            assertEquals("城市微光50", caption.text.toString())
            assertNotEquals((cell.background.current as GradientDrawable).color!!.defaultColor, caption.currentTextColor)
            host.key("OK")
            assertTrue(host.front() is NewTvPlayerV2Activity)
            assertTrue(NewTVLauncherPlayerViewManager.getInstance().currentPosition > 0)

            // Back, back to the tabs, back to the keyboard; 清空 empties the query.
            "BACK BACK BACK LEFT OK".split(" ").forEach { host.key(it) }
            assertEquals(listOf("搜索历史", "清除历史", "城市微光50", "热搜", "山河长歌", "星海传奇", "雪原"), shown(R.id.mHotRecommend))
        } finally {
            host.stop()
        }
    }
}
