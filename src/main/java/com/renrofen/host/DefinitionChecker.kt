/*
 * Keeps the cached definition in step with DefinitionHelper: checkDefinition stores the new value
 * under DEFINITION_KEY in the config cache only when the helper reports a change, and
 * updateSensorProperties just forwards to SensorData.
 */
package com.renrofen.host

import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.SensorData
import com.renrofen.host.utils.DefinitionHelper

class DefinitionChecker {
    companion object {
        const val DEFINITION_KEY = "definition"
    }

    private fun syncDefinition() {
        val result = DefinitionHelper.checkDmlDefinition()
        if (result.isChanged()) {
            Logger.debug("DmlChecker", "change definition from ${result.getOldDefinition()} to ${result.getDefinition()}")
            CacheManager.getConfig().put(DEFINITION_KEY, result.getDefinition())
        }
    }

    fun checkDefinition() {
        syncDefinition()
    }

    fun updateSensorProperties() {
        SensorData.updateDynamicSuperProperties()
    }

}
