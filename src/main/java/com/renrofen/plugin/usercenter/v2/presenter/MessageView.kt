/*
 * View callbacks for a short toast message or a coded failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface MessageView : IUserOfflineView {
    fun showToast(msg: String)

    fun showFailure(errorCode: String, msg: String)
    
}
