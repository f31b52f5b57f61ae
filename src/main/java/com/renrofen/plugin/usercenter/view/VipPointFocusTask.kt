/*
 * A timer task whose each run logs and asks LoginUtil.showVipOrPoint to recheck the bundle's
 * rights.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.core.log.Logger
import java.util.TimerTask

class VipPointFocusTask(private val bundle: Bundle?) : TimerTask() {
    override fun run() {
        Logger.log("LoginUtil", "轮询节目集权益")
        LoginUtil.showVipOrPoint(bundle)
    }
}
