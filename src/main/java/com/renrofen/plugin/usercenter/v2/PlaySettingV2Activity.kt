/*
 * Lets the user pick two playback preferences, skip or no skip and original or full-screen
 * picture, and shows a horizontal list fed by CusDefiAdapter. onCreate inflates the layout and
 * calls initView. initView looks up the four SetView options, then restoreSelection reads the
 * stored choices from CacheManager's config, marks one option per pair and attaches the click
 * handlers. Each handler selects its own option, clears its partner and writes the choice back
 * under SKIP_KEY or PROPORTION_KEY, so the config and the on-screen selection stay in step.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.plugin.details.views.widget.CommonItemDecoration
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.member.CusDefiAdapter
import com.renrofen.plugin.usercenter.v2.view.SetView
import com.renrofen.cache.CacheManager

import tv.newtv.plugin.mainpage.R

/**
 * 播放设置
 */
class PlaySettingV2Activity : BaseActivity() {

    /**
     * The handlers sit in the companion and take the activity explicitly. Stored values are 1 for
     * skip and 0 for no skip, and 0 for original and 1 for full screen.
     */
    companion object {
        const val SKIP_KEY = "skip"
        const val PROPORTION_KEY = "proportion"

        private fun onSkipClick(activity: PlaySettingV2Activity, view: View) {
            activity.skipView?.setSelect(true)
            activity.noSkipView?.setSelect(false)
            CacheManager.getConfig().put(SKIP_KEY,1)
        }

        private fun onNoSkipClick(activity: PlaySettingV2Activity, view: View) {
            activity.skipView?.setSelect(false)
            activity.noSkipView?.setSelect(true)
            CacheManager.getConfig().put(SKIP_KEY,0)
        }

        private fun onOriginalClick(activity: PlaySettingV2Activity, view: View) {
            activity.originalView?.setSelect(true)
            activity.fullScreenView?.setSelect(false)
            CacheManager.getConfig().put(PROPORTION_KEY,0)
        }

        private fun onFullScreenClick(activity: PlaySettingV2Activity, view: View) {
            activity.originalView?.setSelect(false)
            activity.fullScreenView?.setSelect(true)
            CacheManager.getConfig().put(PROPORTION_KEY,1)
        }
    }

    /**
     * These stay null until initView looks them up, and every use goes through ?., so a missing id
     * only disables that option.
     */
    private var skipView: SetView? = null
    private var noSkipView: SetView? = null
    private var originalView: SetView? = null
    private var fullScreenView: SetView? = null


    private fun initView() {
        skipView = findViewById(R.id.skip)
        noSkipView = findViewById(R.id.no_skip)
        originalView = findViewById(R.id.original_radio)
        fullScreenView = findViewById(R.id.full_screen)
        var mCusDefiView: RecyclerView = findViewById(R.id.recycler_view_definition)!!
        // This must run after the four lookups because it selects and wires those views.
        restoreSelection()
        var mCusDefitAdapter: CusDefiAdapter = CusDefiAdapter(this)
        mCusDefiView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mCusDefiView.adapter = mCusDefitAdapter
        mCusDefiView.itemAnimator = null
        mCusDefiView.addItemDecoration(CommonItemDecoration(0, 0, resources.getDimensionPixelOffset(R.dimen.width_10px), 0))
    }

    private fun restoreSelection() {
        // Both reads default to 0, so with nothing stored the screen shows no skip and the
        // original proportion.
        val skip = CacheManager.getConfig().getInt(SKIP_KEY, 0)
        val proportion = CacheManager.getConfig().getInt(PROPORTION_KEY, 0)

        if (skip == 0) noSkipView?.setSelect(true)
        else skipView?.setSelect(true)

        // Only 1 selects full screen, so any other stored proportion, say 2, falls back to
        // original. For skip, any non-zero value selects skip.
        if (proportion == 1) fullScreenView?.setSelect(true)
        else originalView?.setSelect(true)

        //设置 click listener
        skipView?.setOnClickListener({
            onSkipClick(this, it)
        })

        noSkipView?.setOnClickListener {
            onNoSkipClick(this, it)
        }

        originalView?.setOnClickListener {
            onOriginalClick(this, it)
        }

        fullScreenView?.setOnClickListener {
            onFullScreenClick(this, it)
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Right presses are swallowed while focus is on the last option of either row, so focus
        // cannot leave that row to the right.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (noSkipView?.hasFocus() == true) {
                return true
            }
            if (fullScreenView?.hasFocus() == true) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_setting)
        initView()
    }

}
