/*
 * Resolves device and feature switches by key: each getter reads a DML item first, then a local
 * map, then a hard-coded default. prepare fills the local map, either from the cached DML system
 * config or, when that is empty, from a preset chosen by device memory. disableDmlItemFunctions
 * makes later reads skip DML items, so only the local map and defaults apply. Nothing is cached
 * here, and each property access calls getValue again.
 */
package com.renrofen.extend.dml

import android.content.Context
import com.renrofen.libary.dml.DML
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger

/**
 * dml配置
 */
internal class DmlCenter {

    /**
     * These are local fallback values filled by prepare. A DML item for the same key takes
     * precedence in getValue.
     */
    private var configMap = mutableMapOf<String, String>()

    /**
     * Once set, it stays true, because nothing in this class resets it.
     */
    private var dmlFunctionsDisabled = false

    /**
     * Example: "006|029" gives ["layout_006", "layout_029"]; with no value, the empty default
     * gives the single entry "layout_".
     */
    val filterLayouts: List<String>
        get() = this.getValue("FILTER_LAYOUT", "").split("|").map { "layout_$it"}

    /**
     * 是否禁止窗口播放
     *
     * @return 是否禁止窗口播放
     */
    val isWindowPlayerDisabled: Boolean
        get() = getValue("DISABLE_WINDOW_PLAYER", "1") == "1"

    /**
     * 获取系统内存模式
     *
     * @return 系统内存模式
     */
    val systemMemoryMode: String
        get() = getValue("SYSTEM_MEMORY_MODE", "0")

    /**
     * 是否禁用3.0接口
     * @return 是否禁用3.0接口
     */
    val isSpeed3Disabled: Boolean
        get() {
            // The flavor checked here always reports false without reading any config. Other
            // flavors treat a missing value as disabled, since the default is "1".
            return if (Libs.get().getFlavor() == "samsung") {
                false
            } else getValue("DISABLE_SPEED_3","1") == "1"
        }

    /**
     * 获取是否是支持8k
     * @return 支持8k
     */
    val isSupport8K: Boolean
        get() = getValue("IS_SUPPORT_8K", "1") == "1"

    /**
     * 获取是否支持双声道转换
     *
     * @return true:支持, false:不支持
     */
    val isStereoCopySupported: Boolean
        get() = getValue("IS_SUPPORT_STEREOS_COPY", "0").equals("1")

    /**
     * 布局是否加黑处理
     *
     * @return 加黑处理
     */
    val isMediaPlayerBlack: Boolean
        get() = getValue("SYSTEM_MEDIA_PLAYER_BLACK", "1") == "0"

    /**
     * 布局广告加黑处理
     *
     * @return 加黑处理
     */
    val isAdMediaPlayerBlack: Boolean
        get() = getValue("SYSTEM_AD_MEDIA_PLAYER_BLACK", "1") == "0"

    /**
     * 暂停时是否结束播放器
     *
     * @return 暂停时结束播放器
     */
    val isPauseFinishPlayer: Boolean
        get() = getValue("PAUSE_FINISH_PLAYER", "0") == "1"

    /**
     * 是否取消动画
     *
     * @return 取消动画
     */
    val isAnimationDisabled: Boolean
        get() = getValue("DISABLE_ANIMATION", "1") == "1"

    /**
     * 详情楼层数量
     * @return 楼层数量
     */
    val detailStoreyCount: Int
    get() = getValue("DETAIL_STOREY_COUNT","-1").toInt()


    /**
     * 楼层数量
     * @return 楼层数量
     */
    val storeyCount: Int
        get() = getValue("STOREY_COUNT","-1").toInt()


    /**
     * 是否启用weex页面
     *
     * @return 启用weex页面
     */
    val isWeexEnabled: Boolean
        get() = getValue("DISABLE_WEEX", "1") == "0"

    /**
     * 是否启用H5页面
     *
     * @return 启用H5页面
     */
    val isH5Enabled: Boolean
        get() = getValue("DISABLE_H5", "1") == "0"

    /**
     * 是否开启字体规范
     *
     * @return 开启字体规范
     */
    val isTypefaceEnabled: Boolean
        get() = getValue("DISABLE_TYPEFACE", "1") == "0"

    /**
     * 是否内存控制开启为正常
     *
     * @return 正常状态
     */
    val isMemoryControlNormal: Boolean
        get() = getValue("MEMORY_CONTROL_MODE", "0") == "0"

    /**
     * 是否禁用 杜比功能
     * @return true:禁用杜比功能，false:启用杜比功能
     */
    val isDolbyDisabled: Boolean
        get() = getValue("DISABLE_DOLBY", "1") == "1"

    /**
     * 是否禁用HDR_10功能
     * @return true:禁用HDR功能，false:启用HDR功能
     */
    val isHdr10Disabled: Boolean
        get() = getValue("DISABLE_HDR_10", "1") == "1"

    /**
     * 是否禁用SPEED接口
     * @return 是否禁用SPEED接口
     */
    val isSpeedDisabled: Boolean
        get() = getValue("DISABLE_SPEED", "1") == "1"

    /**
     * True only when DISABLE_WINDOW_ANIMAL is "1"; its default "0" leaves it false.
     */
    val isWindowAnimalDisabled: Boolean
        get() = getValue("DISABLE_WINDOW_ANIMAL", "0") == "1"

    /**
     * Whether a detail header's player floats over the page (the Tencent header's, moved to the
     * content view) rather than scrolling with it: only when DETAIL_PLAYER_FLOAT is "1".
     */
    val isDetailPlayerFloat: Boolean
        get() = getValue("DETAIL_PLAYER_FLOAT", "0") == "1"

    /**
     * The key is inverted: the menu key counts as enabled only when DISABLE_MENU_KEY is "0", so
     * the default "1" means disabled.
     */
    val isMenuKeyEnabled: Boolean
        get() = getValue("DISABLE_MENU_KEY", "1") == "0"

    /**
     * Falls back to "fhd" when there is no DML item and no non-empty local entry.
     */
    val winDownDefinition: String
        get() = getValue("WIN_DOWN_DEFINITION", "fhd")

    /**
     * Read straight from DML, bypassing the local map, the defaults and the disable switch.
     */
    val collectionId: String
        get() = DML.getCollectionId()

    /**
     * 是否禁用4k功能
     *
     * @return true:禁用4k功能，false:启用4k功能
     */
    val is4KDisabled: Boolean
        get() = "1" == getValue("DISABLE_4K", "1")

    /**
     * Like collectionId, this comes directly from DML and ignores dmlFunctionsDisabled.
     */
    val terminalId: String
        get() = DML.getTerminalId()

    /**
     * 获取默认清晰度
     *
     * @return 默认清晰度
     */
    val defaultDefinition: String
        get() = getValue("DEFAULT_DEFINITION", "")

    /**
     * Presets for the memory tiers chosen in prepare. Types 0, 1 and any unknown type clear the
     * map, so only DML items and getter defaults apply. Types 2 and 3 write their keys without
     * clearing, and 3 adds STOREY_COUNT on top of the type 2 entries.
     */
    private fun createDefaultConfig(type: Int) {
        Logger.d("DmlCenter", "createDefConfig($type)")
        when (type) {
            0 -> {
                configMap.clear()
            }
            1 -> {
                configMap.clear()
            }
            2 -> {
                configMap["DISABLE_SPEED_3"] = "0"
                configMap["SYSTEM_MEMORY_MODE"] = "2"
                configMap["DISABLE_WINDOW_PLAYER"] = "0"
                configMap["DISABLE_ANIMATION"] = "0"
                configMap["DISABLE_H5"] = "0"
                configMap["DETAIL_STOREY_COUNT"] ="2"
                // filterLayouts turns this into seven names, from layout_006 to layout_181.
                configMap["FILTER_LAYOUT"]="006|007|026|029|032|163|181"
            }
            3 -> {
                configMap["DISABLE_SPEED_3"] = "0"
                configMap["SYSTEM_MEMORY_MODE"] = "2"
                configMap["DISABLE_WINDOW_PLAYER"] = "0"
                configMap["DISABLE_ANIMATION"] = "0"
                configMap["DISABLE_H5"] = "0"
                configMap["DETAIL_STOREY_COUNT"] ="2"
                configMap["FILTER_LAYOUT"]="006|007|026|029|032|163|181"
                configMap["STOREY_COUNT"]="10"
            }
            else -> configMap.clear()
        }
    }

    /**
     * A present but empty value counts as missing: a map holding K="" with def "1" gives "1", just
     * as an absent key does.
     */
    private fun getValueOrDefault(map: Map<String, String>,
                                  key: String, def: String): String {
        return if (map.containsKey(key)) {
            val value = map.getValue(key)
            if (value.isEmpty()) {
                return def
            }
            value
        } else def
    }

    /**
     * 获取配置的值，优先使用DML配置项
     *
     * @param key 配置的key
     * @param def 默认值
     * @return 计算出来的值
     */
    private fun getValue(key: String, def: String): String {
        var default = getValueOrDefault(configMap, key, def)
        val item = if (dmlFunctionsDisabled) null else DML.getDmlItemFunction(key)
        // Example: a local DISABLE_H5 of "0" with no DML item gives "0", so isH5Enabled is true; a
        // DML item whose value is "1" would win and make it false.
        val tmp = item?.value ?: default

        Logger.d("DmlCenter", "getValue(key=$key def=$default value=$tmp)")

        return tmp
    }

    /**
     * 预先加载配置
     *
     * @param context 上下文
     */
    fun prepare(context: Context?) {

        Logger.e("DmlCenter", "prepare(context=$context)")

        // With a null context the map is left as it was, so getters use only DML items and their
        // defaults.
        if (context != null) {

            // 优先从sp中读取配置，无配置则按设备内存生成默认配置
            val map = DML.systemConfig(context)
            // Each non-null cached value is copied in its string form, overwriting any local entry
            // with the same key.
            if (!map.isEmpty()) {
                Logger.d("DmlCenter", "use dml sp save cache")
                val itr = map.keys.iterator()
                while (itr.hasNext()) {
                    val key = itr.next()
                    val value = map[key]
                    if (value != null) {
                        configMap[key] = value.toString()
                    }
                }
            } else {
                try {

                    val memory = DML.getDeviceMemory(context)
                    // The ranges overlap at 512 and the first match wins: 400 and 512 pick preset
                    // 3, 768 and 1024 pick preset 2, and 2048 picks preset 0.
                    when(memory.toInt()) {
                        in Int.MIN_VALUE..512 -> {
                            createDefaultConfig(3)
                        }
                        in 512..1024 -> {
                            createDefaultConfig(2)
                        }
                        else -> {
                            createDefaultConfig(0)
                        }
                    }

                } catch (e: Exception) {
                    // Any failure while reading memory falls back to preset 0, which clears the
                    // map.
                    e.printStackTrace()
                    createDefaultConfig(0)
                }
            }
        } else {
            Logger.e("DmlCenter", "context is null")
        }
    }

    /**
     * 强制不读取dml的配置项，直接使用app本地配置
     */
    fun disableDmlItemFunctions() {
        // Affects only the getValue-based getters; collectionId and terminalId still read DML.
        dmlFunctionsDisabled = true
    }
}
