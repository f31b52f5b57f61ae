/*
 * Drives the keyboard view by clicking its key buttons directly and records every query the view
 * reports through OnReturnInputString, so the test checks both the text shown in the input field
 * and the order of the reported queries.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.app.Application
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/** The on-screen keyboard turns key presses into the query: letters add, delete takes one off, clear empties. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewKeyboardTest {

    @Test
    fun keysBuildTheQuery() {
        CacheManager.init(RuntimeEnvironment.getApplication())
        val keyboard = SearchViewKeyboard(RuntimeEnvironment.getApplication())
        val queries = ArrayList<String>()
        keyboard.setOnReturnInputString(object : OnReturnInputString {
            override fun onReturnInputString(inputStr: String) {
                queries.add(inputStr)
            }
        })
        val keys = keyboard.findViewById<ButtonGridLayout>(R.id.grid_view)!!
        // Finds a key's button by the position of its character in KEYS, so the grid's children
        // must be in the same order as KEYS; a character not in KEYS gives index -1, getChildAt
        // returns null and the click fails with a NullPointerException.
        fun press(key: Char) = keys.getChildAt(SearchViewKeyboard.KEYS.indexOf(key)).performClick()
        press('C')
        press('S')
        press('9')
        keyboard.findViewById<TextView>(R.id.delete_single_btn)!!.performClick()
        assertEquals("CS", keyboard.findViewById<TextView>(R.id.search_input)!!.text.toString())
        keyboard.findViewById<TextView>(R.id.delete_all_btn)!!.performClick()
        // Delete and clear on an empty query change nothing.
        keyboard.findViewById<TextView>(R.id.delete_all_btn)!!.performClick()
        // Five reports for six clicks: three letters, one delete and the first clear each report
        // once, and the second clear on the already empty query reports nothing.
        assertEquals(listOf("C", "CS", "CS9", "CS", ""), queries)
    }
}
