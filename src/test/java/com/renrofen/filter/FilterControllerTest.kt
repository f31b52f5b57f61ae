/*
 * setUp starts CmsTestBed, waits for the SEARCH host, registers a callback that keeps the latest
 * result and sets it to null on onClearData, and a tag listener for firstCategoryId that keeps the
 * loaded category nodes, then calls bindIntent(null). The tests wait for nodes, select a category,
 * apply filter fields and wait for contents after each change; each wait for contents relies on
 * onClearData having been called first, since contents otherwise still holds the previous result.
 */
package com.renrofen.filter

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.filter.callback.CategoryTagListener
import com.renrofen.filter.callback.SubContentCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Picking a category and filter keys turns them into the search request, which narrows the grid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterControllerTest {
    private lateinit var bed: CmsTestBed
    /**
     * JUnit builds a new test instance for each test, so no controller state carries over between
     * tests.
     */
    private val controller = FilterController()
    private var nodes: List<CategoryNode>? = null
    private var contents: ModelResult<List<SubContent>>? = null

    @Before
    fun setUp() {
        bed = CmsTestBed().start()
        bed.until { BootGuide.getBaseUrl(BootGuide.SEARCH).isNotEmpty() }
        controller.setSubContentCallback(object : SubContentCallback {
            override fun onSubContentLoaded(datas: ModelResult<List<SubContent>>?) {
                contents = datas
            }

            override fun onClearData() {
                contents = null
            }
        })
        controller.addTagListener(object : CategoryTagListener {
            // The tag is the same key that getFilterValue reads back below.
            override val categoryTag = "firstCategoryId"
            override fun onCategoryNodesLoaded(nodes: List<CategoryNode>?) {
                this@FilterControllerTest.nodes = nodes
            }
        })
        // bindIntent is called after both listeners are set, so no early result is missed.
        controller.bindIntent(null)
    }

    @After
    fun tearDown() = bed.stop()

    /** Runs the main looper with its clock (the model waits 300 ms before it asks) until done. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Titles are sorted so that the checks do not depend on the server's order.
     */
    private fun titles() = contents!!.data.map { it.title }.sorted()

    @Test
    fun categoryAndKeysNarrowTheGrid() {
        until { nodes != null }
        assertEquals("电视剧", nodes!![0].title)
        // The first node is the 电视剧 category, whose filter value is c_tv.
        controller.selectCategoryNode(nodes!![0])
        until { contents != null }
        assertEquals(listOf("山河长歌", "星海传奇", "江湖夜雨"), titles())
        assertEquals("c_tv", controller.getFilterValue("firstCategoryId"))

        // The second argument is the value stored and read back by getFilterValue; the third is
        // the shown word, 全部 when the value is empty.
        controller.applyFilterFields("videoClass", "科幻", "科幻", "类型")
        until { contents != null }
        assertEquals(listOf("星海传奇"), titles())
        assertEquals("科幻", controller.getFilterValue("videoClass"))

        // "全部" (an empty key) drops the condition again.
        controller.applyFilterFields("videoClass", "", "全部", "类型")
        until { contents != null }
        // Three items, the same as the unfiltered category.
        assertEquals(3, contents!!.data.size)
    }

    @Test
    fun aCategoryWithoutConditionDropsThePreviousOne() {
        until { nodes != null }
        controller.selectCategoryNode(nodes!![0])
        // A category built from JSON with only id and cateType, so it carries no conditions of its
        // own.
        controller.selectCategoryNode(Gson().fromJson("{\"id\":\"c_new\",\"cateType\":\"0\"}", CategoryNode::class.java))
        controller.applyCategoryNode(Gson().fromJson("{\"id\":\"c_new_1\",\"cateType\":\"0\"}", CategoryNode::class.java))
        // videoType reads as empty, so no condition from the first category remains.
        assertEquals("", controller.getFilterValue("videoType"))
    }
}
