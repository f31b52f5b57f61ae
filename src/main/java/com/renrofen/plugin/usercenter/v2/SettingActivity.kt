/*
 * One map from view id to page class wires every entry, so a new entry needs a map line and a view
 * with that id. An id missing from the layout is skipped by the ?. call and gets no listener.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import tv.newtv.plugin.mainpage.R

/**
 * The settings hub: play settings, clearing the cache, checking for updates and about us.
 */
class SettingActivity : BaseActivity() {
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_setting)
        mapOf(
            R.id.setting_play to PlaySettingActivity::class.java,
            R.id.setting_cache to CacheClearActivity::class.java,
            R.id.setting_upgrade to VersionUpdateOneActivity::class.java,
            R.id.setting_about to AboutMineActivity::class.java
        ).forEach { (id, page) ->
            findViewById<View>(id)?.setOnClickListener { startActivity(Intent(this, page)) }
        }
        // Puts focus on play settings so remote navigation starts there.
        findViewById<View>(R.id.setting_play)?.requestFocus()
    }
}
