/*
 * Defines one option type per playback preference group, each tied to one key in the config store
 * from CacheManager. An option carries a display name and a stored value. isSelected reads the
 * group's key and compares it with that value, and saveToLocal writes the value under the same
 * key. Because a group shares one key, saving one option makes every other option of that group
 * with a different value report unselected. containerId picks the group's view container, while
 * every option uses the same item layout.
 */
package com.renrofen.plugin.usercenter.v2

import androidx.annotation.Keep
import com.renrofen.cache.CacheManager
import tv.newtv.plugin.mainpage.R

/**
 * Only groups the option types; it holds no state of its own.
 */
class PlaySettingDataClass {

    /**
     * Option for the stored picture definition; eng is the value compared and saved, while name
     * and subName are handed to the base item.
     */
    @Keep
    data class Definition(
        override val name: String,
        override val subName: String,
        val eng: String,
    ) : PlaySettingActivity.SettingItem(name, subName) {

        override val containerId: Int
            get() = R.id.definition

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // With nothing stored the key reads as "hd", so an option whose eng is "hd" shows as
            // selected by default; the check compares string content.
            return CacheManager.getConfig().getString("definition", "hd") == eng
        }

        override fun saveToLocal() {
            // Overwrites the single definition value, which leaves every option with a different
            // eng unselected.
            CacheManager.getConfig().put("definition", eng)
        }

    }

    /**
     * The numeric groups from here on follow one pattern: value is stored as an Int under the
     * group's key, and the base item gets no subName.
     */
    @Keep
    data class VideoJump(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_jump

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // An unset key reads as 0, so the option with value 0 is the default; with options 0
            // and 1, option 0 starts selected, and after option 1 is saved the key holds 1 and
            // only option 1 matches.
            return CacheManager.getConfig().getInt("skip", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("skip", value)
        }
    }

    @Keep
    data class VideoScale(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_scale

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // A missing key and a stored 0 both select the option whose value is 0.
            return CacheManager.getConfig().getInt("proportion", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("proportion", value)
        }
    }

    @Keep
    data class VideoRecommend(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_recommend

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            return CacheManager.getConfig().getInt("set_recommend", 0) == value
        }

        override fun saveToLocal() {
            // Writing here replaces the whole group's choice, since all recommend options share
            // this one key.
            CacheManager.getConfig().put("set_recommend", value)
        }
    }

    @Keep
    data class VideoAD(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_ad

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            return CacheManager.getConfig().getInt("set_ad", 0) == value
        }

        override fun saveToLocal() {
            // isSelected and saveToLocal must use the same key, or a saved choice would never show
            // as selected.
            CacheManager.getConfig().put("set_ad", value)
        }
    }

    @Keep
    data class VideoMsgNotify(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_notify

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            return CacheManager.getConfig().getInt("notify", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("notify", value)
        }
    }

    @Keep
    data class VideoVip(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_vip

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // Defaults to 0 like the other integer groups when nothing has been saved.
            return CacheManager.getConfig().getInt("set_vip", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("set_vip", value)
        }
    }

    @Keep
    data class VideoUnAccredit(
        override val name: String, val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override val containerId: Int
            get() = R.id.video_un_accredit

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // Reads set_unaccredit_2, the same key saveToLocal writes, so the two stay in step.
            return CacheManager.getConfig().getInt("set_unaccredit_2", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("set_unaccredit_2", value)
        }
    }

    /**
     * Unlike the other numeric options, subName is a var and is passed to the base item; only the
     * value under set_unlogin decides selection.
     */
    @Keep
    data class VideoUnLogin(
        override val name: String,
        override var subName:String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, subName) {

        override val containerId: Int
            get() = R.id.video_un_login

        override val itemLayout: Int
            get() = R.layout.player_setting_item_layout

        override fun isSelected(): Boolean {
            // Two options with an equal value would both report selected, since the check sees
            // only the stored number.
            return  CacheManager.getConfig().getInt("set_unlogin", 0) == value
        }

        override fun saveToLocal() {
            CacheManager.getConfig().put("set_unlogin", value)
        }
    }
}
