/*
 * Lists the grade loads a view can trigger. In GradePresenter each one reports back through the
 * view rather than returning a value.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IGradePresenter {
    fun loadGradeRecords(token: String?, needRefresh: Boolean, page: Int, type: String?)

    fun loadGradeShortTerm(token: String, causeFilter: Boolean, needRefresh: Boolean)
    
    fun loadGradeList(token: String)
    
    fun loadUserIncrease(token: String)
    
    fun loadGradeRule()
    
    fun loadQrCode(grade: Int) 
    
    fun loadQuickUpgrade()

}
