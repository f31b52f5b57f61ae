/*
 * Sends click events to the sensor target of the given context. Each method writes its properties
 * and then tracks either buttonClick or productClick. The six-argument report serves the pay
 * buttons, and reportClick sends a buttonClick with login state and product instead of programme
 * and position. The seven-argument report sends productClick.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

/**
 * Reports the pay and login buttons to the analytics target of the page they sit on.
 */
object PayDialogHelper {

    /** A pay button was pressed for a programme, at a position of a page. */
    @JvmStatic
    fun report(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) {
        // If the context has no sensor target, the event is dropped. Properties are put before
        // trackEvent so they are part of that event.
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("buttonName", buttonName)
            putValue("substanceid", substanceId)
            putValue("substancename", substanceName)
            putValue("buttonPosition", position)
            putValue("pageName", pageName)
            trackEvent("buttonClick")
        }
    }

    /**
     * show, trackPayEvent, showPayDialog, startPay and showPurchase all produce exactly the event
     * report sends, so the data cannot tell which name was called.
     */
    @JvmStatic
    fun show(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) =
        report(context, buttonName, substanceId, substanceName, position, pageName)

    @JvmStatic
    fun trackPayEvent(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) =
        report(context, buttonName, substanceId, substanceName, position, pageName)

    @JvmStatic
    fun showPayDialog(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) =
        report(context, buttonName, substanceId, substanceName, position, pageName)

    @JvmStatic
    fun startPay(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) =
        report(context, buttonName, substanceId, substanceName, position, pageName)

    @JvmStatic
    fun showPurchase(context: Context?, buttonName: String?, substanceId: String?, substanceName: String?, position: String?, pageName: String?) =
        report(context, buttonName, substanceId, substanceName, position, pageName)

    /** A product of the cashier was chosen. */
    @JvmStatic
    fun report(context: Context?, productId: String?, productName: String?, expId: String?, pageType: String?, rePageId: String?, rePageName: String?) {
        // The key is written rePageID, with a capital ID, unlike the parameter.
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("productId", productId)
            putValue("productName", productName)
            putValue("expId", expId)
            putValue("pageType", pageType)
            putValue("rePageID", rePageId)
            putValue("rePageName", rePageName)
            trackEvent("productClick")
        }
    }

    /** A button of the member head was pressed, with the product shown there. */
    @JvmStatic
    fun reportClick(context: Context?, buttonName: String?, isLogin: Boolean, productName: String?, productId: String?) {
        // This uses the same buttonClick event as the pay buttons, so the two are told apart only
        // by their properties. isLogin goes in as a Boolean.
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("buttonName", buttonName)
            putValue("isLogin", isLogin)
            putValue("productName", productName)
            putValue("productId", productId)
            trackEvent("buttonClick")
        }
    }
}
