/*
 * View that shows whether program rights are granted or shows an error, and handles offline.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IProgramRightsView : IUserOfflineView {
    fun showProgramRights(isAuth: Boolean)
    fun showProgramRightsError(code: String, msg: String)
}
