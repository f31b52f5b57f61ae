/*
 * Drives the rank view model against the CMS test bed. setUp starts the bed and waits until the
 * boot guide holds a CMS address. The test then loads the tabs, waits for tabList, and passes the
 * first tab's contentId into the content load.
 */
package com.renrofen.plugin.rank.viewmodel

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rank page's tabs and the numbered list of the chosen tab, from the CMS host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RankViewModelTest {
    private lateinit var bed: CmsTestBed

    @Before
    fun setUp() {
        bed = CmsTestBed().start()
        bed.until { BootGuide.getBaseUrl(BootGuide.CMS).isNotEmpty() }
    }

    @After
    fun tearDown() = bed.stop()

    @Test
    fun tabsThenTheNumberedListOfATab() {
        val model = RankViewModel()
        model.loadRankTabList()
        // Both loads answer later, so each result LiveData is polled until it holds a value.
        bed.until { model.tabList.value != null }
        assertEquals(listOf("电视剧榜", "电影榜"), model.tabList.value!!.data!!.map { it.title })
        model.loadRankContentList(model.tabList.value!!.data!![0].contentId)
        bed.until { model.contentList.value != null }
        val list = model.contentList.value!!.data!!
        assertEquals(listOf("1" to "山河长歌", "2" to "江湖夜雨", "3" to "星海传奇"), list.map { it.index to it.title })
    }
}
