/*
 * Checks the fragment factory singleton in two ways. Called directly, it maps a templateZT to a
 * fragment. Through createFragment, an unmapped template makes it return null and call the given
 * callback instead.
 */
package com.renrofen.plugin.special

import com.google.gson.Gson
import com.renrofen.cms.bean.ModelResult
import com.renrofen.plugin.special.fragment.DefaultSpecial
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment
import com.renrofen.plugin.special.fragment.ThirteenVoiceControlFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** templateZT picks the special page's fragment; an unknown one asks for an upgrade. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpecialFragmentFactoryTest {
    private val factory = SpecialFragmentFactory.getInstance()

    @Test
    fun templatePicksTheFragment() {
        assertTrue(factory.newFragment("18") is SpecialEighteenFragment)
        assertTrue(factory.newFragment("13V") is ThirteenVoiceControlFragment)
        assertTrue(factory.newFragment(null) is DefaultSpecial)
        // An unmapped template gives null rather than the default fragment, which only a null
        // template gets.
        assertNull(factory.newFragment("99"))
    }

    @Test
    fun unknownTemplateShowsTheUpgradeHint() {
        var hinted = false
        // Gson parses into the raw ModelResult, so the cast to the Page list type below is
        // unchecked; only templateZT is set.
        val page = Gson().fromJson("""{"templateZT":"99"}""", ModelResult::class.java)
        @Suppress("UNCHECKED_CAST")
        val shown = factory.createFragment(1, null, null, page as ModelResult<ArrayList<com.renrofen.cms.bean.Page>>,
            { hinted = true }, false)
        assertNull(shown)
        assertTrue(hinted)
    }
}
