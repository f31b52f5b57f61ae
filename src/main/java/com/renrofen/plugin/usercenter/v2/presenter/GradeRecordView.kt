/*
 * Gives every growth-page callback a default body, so a page overrides only the parts it shows.
 * The show methods the presenter calls forward to on-methods. showGradeError fans one error out to
 * all three error hooks in order, so a page that overrides several of them gets the same error
 * more than once.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Page
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease

/**
 * The growth pages: what GradePresenter loads, each part optional. Records also reach showRecords,
 * QR codes showQrCode, the growth onUserIncrease, and errors (tagged with the request) onRecordsError, onError and
 * onRequestError.
 */
interface GradeRecordView : IUserOfflineView {
    fun showGradeRecords(records: GradeRecords) = showRecords(records)
    fun showRecords(gradeRecords: GradeRecords) {}
    fun showShortTerm(term: GradeShortTerm?) {}
    fun showGradeList(list: GradeList?) {}
    fun showUserIncrease(userIncrease: UserIncrease) = onUserIncrease(userIncrease)
    fun onUserIncrease(userIncrease: UserIncrease) {}
    fun showGradeRule(gradeRule: GradeRule) {}
    fun showQuickUpgrade(list: List<Page>?) {}
    fun showQrUrl(qrUrl: String) = showQrCode(qrUrl)
    fun showQrCode(qrUrl: String) {}
    /**
     * showError takes only a message and does not go through the three hooks.
     */
    fun showError(message: String) {}

    /**
     * Every hook is called for each error, and the id says which request failed.
     */
    fun showGradeError(id: String, code: String, msg: String) {
        onRecordsError(id, code, msg)
        onError(id, code, msg)
        onRequestError(id, code, msg)
    }

    fun onRecordsError(id: String, code: String, msg: String) {}
    fun onError(id: String, code: String, msg: String) {}
    fun onRequestError(id: String, code: String, msg: String) {}
}
