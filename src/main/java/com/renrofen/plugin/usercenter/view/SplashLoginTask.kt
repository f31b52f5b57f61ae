/*
 * A timer task that completes a login once a LoginEntity is available. On the timer thread it
 * launches a coroutine on the main scope. That coroutine fetches Tencent access info by device
 * code, stores it in LoginUtil, starts the daily login and record-list requests, shows a toast and
 * cancels the timer. It then either runs the VIP/point payment check or dismisses the popup and
 * reports the pay check. Any coroutine failure goes to SplashExceptionHandler, which is given the
 * context and timer.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.core.log.Logger
import com.renrofen.util.ToastUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class SplashLoginTask(private val context: Context,
                               private val timer: Timer,
                               private val loginEntity: LoginEntity,
                               private val isVipPoint: Boolean?,
                               private val bundle: Bundle?,
                               private val view: View?,
                               private val any: Any?,
                               private val trySeeEnd: Boolean) : TimerTask() {

    override fun run() {
        val exceptionHandler = SplashExceptionHandler(CoroutineExceptionHandler, context, timer)
        Logger.e("devuser","splash122")
        // run() executes on the Timer thread, so the toast and popup work is moved to the main
        // dispatcher.
        MainScope().launch(exceptionHandler) {
            // A null device_code yields null access info, which is still passed to both LoginUtil
            // setters.
            val tencentAccessInfo = loginEntity.device_code?.let { UserCenterRequest.getTencentAccessInfo(it) }

            LoginUtil.syncOwnerToken(tencentAccessInfo)
            LoginUtil.setTencentAccountInfo(tencentAccessInfo)
            UserCenterUtils.loginEveryDay()
            UserCenterUtils.getRecordList("2")
            Logger.e("devuser","splash133")
            ToastUtils.makeToast(context, "登录成功", Toast.LENGTH_SHORT).show()
            // Cancelling the timer stops every remaining run, so the login completes only once.
            timer.cancel()

            // A null isVipPoint is treated as false and takes the lightweight branch.
            if (isVipPoint == true) {
                Logger.log("LoginUtil", "登录成功")
                LoginUtil.checkVipPointPay(bundle, context, view, any, trySeeEnd)
            } else {
                Logger.log("LoginUtil", "轻量化登录  登录成功")
                LoginUtil.popupWindow?.dismiss()
                // loginObservable.sure() is called only when any is null; a non-null any does
                // nothing here.
                any?.run {

                } ?: LoginUtil.run {
                    loginObservable.sure()
                }

                LoginUtil.reportPayCheck(context, any, trySeeEnd)
            }
        }
    }

}
