/*
 * Checks detail-page rules on data that Gson parses from inline JSON: the trailer filters for both
 * sub-content kinds, how EpisodeGroupList sorts configType groups into content and page groups,
 * and the corner badge for an unpaid series.
 */
package com.renrofen.plugin.details.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.Group
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.TencentSubContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the detail pages rest on: which trailers a VIP sees, and the episode panel groups. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DetailRulesTest {
    /**
     * Passes Gson the full List<T> type so each element is parsed as T rather than as a map;
     * reified lets T::class be read at run time.
     */
    private inline fun <reified T> list(json: String): List<T> =
        Gson().fromJson(json, TypeToken.getParameterized(List::class.java, T::class.java).type)

    @Test
    fun onlyTrailersOfAFeatureEpisodeAreShown() {
        val own = list<MaiduiduiSubContent>("""[{"episode":"3"},{"episode":"4"},
            {"episode":"3","positiveTrailer":"2"},{"episode":"5","positiveTrailer":"2"},{"positiveTrailer":"2"}]""")
        // Of the three items with positiveTrailer "2", only the episode-3 one has a plain item
        // with the same episode; episode 5 has none, and the last item names no episode.
        assertEquals(listOf(own[2]), TrailerEpisodeFilter.filterTrailerEpisodes(own))
        // The filter also sets isShowTrailer on the items it is given, and sets it true only on
        // the one it keeps.
        assertEquals(listOf(false, false, true, false, false), own.map { it.isShowTrailer })

        // A "1" with original episode "0" is no feature, so its episode holds no trailer.
        val tx = list<TencentSubContent>("""[{"episode":"2","positiveTrailer":"1"},
            {"episode":"7","positiveTrailer":"1","originalEpisode":"0"},{"episode":"2"},{"episode":"7"}]""")
        // Only the plain episode-2 item is expected back; both marked items and the plain episode
        // 7 are left out.
        assertEquals(listOf(tx[2]), TencentTrailerFilter.filterTencentTrailers(tx))
    }

    @Test
    fun groupsSplitIntoPlayListHighlightsAndPages() {
        val groups = EpisodeGroupList()
        // Before any groups are set, prepare alone places the play list at index 1.
        groups.prepare()
        assertEquals(1, groups.getGroupIndex(EpisodeGroupList.TYPE_PLAY_LIST))

        groups.setGroups(list<Group>("""[{"configType":"1","index":1},{"configType":"2","index":2,"name":"花絮"},
            {"configType":"8","index":3,"name":"多视角"},{"configType":"5","index":4,"name":"推荐"}, null]"""))
        // The trailing null in the JSON is not counted among the four groups.
        assertEquals(4, groups.groupCount)
        assertEquals("多视角", groups.multipleViewTitle)
        assertEquals(listOf("花絮"), (0 until groups.contentGroupCount).map { groups.getContentGroup(it).name })
        assertEquals(listOf("多视角", "推荐"), (0 until groups.pageGroupCount).map { groups.getPageGroup(it).name })
        // The configType "9" is in no group, and its index is 0.
        assertEquals(0, groups.getGroupIndex("9"))
        assertEquals(3, groups.getPanelStyle("3", 1))
        assertEquals(1, groups.getPanelStyle("8", 1))
    }

    /** A Tencent episode under DRM whose series has an empty pay status gets no pay badge. */
    @Test
    fun emptyPayStatusShowsNoPayBadge() {
        val series = com.renrofen.cms.bean.TencentContent().apply { contentType = "TX-PS"; payStatus = "" }
        val episode = TencentSubContent().apply { drm = "1" }
        // The ImageView is built on the test application, and only its visibility is read after
        // setCorner.
        val corner = android.widget.ImageView(org.robolectric.RuntimeEnvironment.getApplication())
        com.renrofen.plugin.details.util.CornerUtils.setCorner(series, corner, episode, true)
        assertEquals(android.view.View.GONE, corner.visibility)
    }
}
