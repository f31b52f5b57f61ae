/*
 * Holds two process-wide logging flags exposed to Java as static accessors; logging starts on and
 * local writing starts off.
 */
package com.renrofen.gradle

object LogSwitch {
    @JvmStatic
    var enableLog = true
        set(enable) {
            field = enable
            val message = "set EnableLog=$enable"
        }

    @JvmStatic
    var writeToLocal = false
        set(local) {
            field = local
            val message = "set writeToLocal=$local"
        }
}
