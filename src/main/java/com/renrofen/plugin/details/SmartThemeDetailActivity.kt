/*
 * Hosts a SmartThemeDetailPresenter and serves as its view. onCreate sets the layout, builds the
 * presenter with this activity and hands it the launch intent; from then on the presenter reaches
 * the list, the player container, the backgrounds, the poster and the titles through the getters
 * below. Keys go to the presenter first. The activity also supplies itself as the lifecycle owner
 * and the view-model store owner.
 */
package com.renrofen.plugin.details

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.plugin.details.viewmodel.SmartThemeDetailPresenter
import tv.newtv.plugin.mainpage.R

/**
 * The smart-theme page (OPEN_SMART_THEME_DETAIL): the items of an AI block in a list, the focused
 * one playing in a small window over the theme colour.
 */
class SmartThemeDetailActivity : XBaseActivity(), SmartThemeDetailPresenter.SmartThemeDetailView {

    private var presenter: SmartThemeDetailPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_theme_detail)
        // setContentView runs first, so the views the getters look up already exist when the
        // presenter receives the intent.
        presenter = SmartThemeDetailPresenter(this).also { it.setIntentData(intent) }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A null presenter makes the comparison false, so the key falls through to the default
        // dispatch; true from the presenter consumes the key.
        return presenter?.handleKeyEvent(event) == true || super.dispatchKeyEvent(event)
    }

    override fun getLifeCycle(): Lifecycle = lifecycle

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    /**
     * Each getter looks its view up by id on every call and returns null if the layout lacks it.
     */
    override fun getRecyclerView(): LeanVerticalGridView? = findViewById(R.id.recycler_view)

    override fun getPlayerContainer(): ViewGroup? = findViewById(R.id.video_container)

    override fun getTopBackgroundView(): View? = findViewById(R.id.top_bar_bg)

    override fun getBottomBackgroundView(): View? = findViewById(R.id.program_title_bg)

    override fun getPosterView(): ImageView? = findViewById(R.id.poster_view)

    override fun getTitleView(): TextView? = findViewById(R.id.title)

    override fun getBlockTitleView(): TextView? = findViewById(R.id.block_title)
}
