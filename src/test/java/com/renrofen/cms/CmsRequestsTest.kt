/*
 * Each test starts CmsTestBed and waits until the boot guide has a SEARCH address, then calls
 * CmsRequests or a Retrofit service against the test server and parses the JSON with Gson type
 * tokens. home() is shared by two tests: it fetches the home page through the callback API and
 * unwraps the ModelResult data. The tests cover page layout codes, a theme block that loads itself
 * through AutoData, a content with its episodes, paged search, the recommend service's query
 * options and cloning a race content.
 */
package com.renrofen.cms

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.service.IRecommendRetro
import com.renrofen.cms.factory.AutoData
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CmsRequestsTest {
    private lateinit var bed: CmsTestBed

    @Before
    fun setUp() {
        bed = CmsTestBed().start()
        // The SEARCH address is filled only once the server has answered, so each test waits for
        // it before sending requests.
        bed.until { BootGuide.getBaseUrl(BootGuide.SEARCH).isNotEmpty() }
    }

    @After
    fun tearDown() = bed.stop()

    private fun home(): List<Page> {
        // bed.answer polls the main looper until the callback fires and returns the raw JSON, or
        // "error " plus the code when the request fails.
        val json = bed.answer { CmsRequests.getPage("home", false, it) }
        return JsonUtils.fromJsonType<ModelResult<List<Page>>>(json, object : TypeToken<ModelResult<List<Page>>>() {}.type)!!.data
    }

    @Test
    fun pageBlocksCarryTheirProgrammes() {
        val page = home()
        // Eighteen blocks in order; the last has no layout code, so null is expected in its place
        // rather than the block being skipped.
        assertEquals(listOf("layout_008", "layout_004", "layout_012", "layout_008", "layout_005", "layout_087", "layout_095",
            "layout_199", "layout_201", "layout_193", "layout_202", "layout_203", "layout_204", "layout_205", "layout_056", "layout_242",
            "layout_206", null), page.map { it.layoutCode })
        assertEquals("山河长歌", page[0].programs[0].title)
    }

    @Test
    fun smartThemeBlockLoadsItsThemeFromItsDataUrl() {
        var theme: AutoThemeSuggest? = null
        // home()[3] is the second layout_008 block; AutoData is only constructed, and it loads
        // from the block's data URL by itself and reports through the listener.
        val auto = AutoData(RuntimeEnvironment.getApplication(), home()[3], null, object : AutoData.AutoResultListener {
            override fun onResult(autoData: AutoData, data: Any?) {
                theme = data as AutoThemeSuggest
            }
        }, null)
        bed.until { theme != null }
        assertEquals("周末一起看", theme!!.themeName)
        // dataList is read after the callback, when it holds the theme's items.
        assertEquals("山河长歌", (auto.dataList!![0] as AutoThemeSuggest.DataBean).title)
    }

    @Test
    fun contentComesWithItsEpisodes() {
        val json = bed.answer { CmsRequests.getContent("ps002", false, it) }
        val content = JsonUtils.fromJsonType<ModelResult<Content>>(json, object : TypeToken<ModelResult<Content>>() {}.type)!!.data
        assertEquals("星海传奇", content.title)
        // periods lists each episode's number, in order.
        assertEquals(listOf("1", "2", "3"), content.data.map { it.periods })
    }

    @Test
    fun searchPagesTheMatchesOfTheKeyword() {
        val params = mapOf("keyword" to "X", "page" to "2", "size" to "1")
        val result = runBlocking { CmsRequests.search2Async(params) }!!
        // total counts all five matches of X, while page 2 with size 1 returns a single item.
        assertEquals(5, result.total)
        assertEquals(listOf("雪原"), result.data.map { it.title })
    }

    @Test
    fun recommendServiceTakesItsOptionsAsQueryPairs() {
        val service = Request.create(IRecommendRetro::class.java)
        // the lists are the app key's files, so the key fills the path
        val options = mapOf("videoType" to "电影")
        // blockingFirst blocks on the Observable itself, so no looper polling is needed here.
        assertTrue(service.blockRecommend("key", "ch", options).blockingFirst().string().contains("电影"))
        assertTrue(service.relatedRecommend("key", "ch", options).blockingFirst().string().contains("电影"))
    }

    @Test
    fun raceContentWithoutTeamsClones() {
        val race = RaceContent()
        race.contentId = "r1"
        val copy = race.clone()
        assertEquals("r1", copy.contentId)
        // teams stays null in the copy, so cloning works with no team list set.
        assertNull(copy.teams)
    }
}
