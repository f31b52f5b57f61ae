package com.renrofen.plugin.usercenter

import com.renrofen.lib.sensor.ISensorData
import com.renrofen.libs.XBaseActivity

/**
 * Base of the user-center pages; its analytics key is the page's class name.
 */
abstract class BaseActivity : XBaseActivity(), ISensorData {
    override fun getSensorKey(): String = javaClass.name
}
