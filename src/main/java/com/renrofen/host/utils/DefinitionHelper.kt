package com.renrofen.host.utils

import com.renrofen.cache.CacheManager
import com.renrofen.extend.dml.SystemConfig

/**
 * Compares the play definition the user has stored with the one the device configuration (DML)
 * asks for.
 */
object DefinitionHelper {

    class Result(private val oldDefinition: String, private val definition: String) {
        fun isChanged(): Boolean = definition.isNotEmpty() && definition != oldDefinition
        fun getOldDefinition(): String = oldDefinition
        fun getDefinition(): String = definition
    }

    @JvmStatic
    fun checkDmlDefinition(): Result = Result(
        CacheManager.getConfig().getString("definition", "hd") ?: "",
        SystemConfig.dmlCenter.defaultDefinition
    )
}
