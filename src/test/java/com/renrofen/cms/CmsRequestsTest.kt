package com.renrofen.cms

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CmsRequestsTest {
    private lateinit var bed: CmsTestBed

    @Before
    fun setUp() {
        bed = CmsTestBed().start()
        bed.until { BootGuide.getBaseUrl(BootGuide.SEARCH).isNotEmpty() }
    }

    @After
    fun tearDown() = bed.stop()

    @Test
    fun pageBlocksCarryTheirProgrammes() {
        val json = bed.answer { CmsRequests.getPage("home", false, it) }
        val page = JsonUtils.fromJsonType<ModelResult<List<Page>>>(json, object : TypeToken<ModelResult<List<Page>>>() {}.type)!!
        assertEquals(listOf("layout_008", "layout_004", "layout_012"), page.data.map { it.layoutCode })
        assertEquals("山河长歌", page.data[0].programs[0].title)
    }

    @Test
    fun contentComesWithItsEpisodes() {
        val json = bed.answer { CmsRequests.getContent("ps002", false, it) }
        val content = JsonUtils.fromJsonType<ModelResult<Content>>(json, object : TypeToken<ModelResult<Content>>() {}.type)!!.data
        assertEquals("星海传奇", content.title)
        assertEquals(listOf("1", "2", "3"), content.data.map { it.periods })
    }

    @Test
    fun searchPagesTheMatchesOfTheKeyword() {
        val params = mapOf("keyword" to "X", "page" to "2", "size" to "1")
        val result = runBlocking { CmsRequests.search2Async(params) }!!
        assertEquals(4, result.total)
        assertEquals(listOf("雪原"), result.data.map { it.title })
    }
}
