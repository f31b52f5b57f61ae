/*
 * Receives page and theme-flow results; onError does nothing by default, so implementing it is
 * optional.
 */
package tv.newtv.cboxtv.cms.mainPage.model

interface ViewModelCallback<T> {
    fun onPageResult(pageBeen: T)

    fun onSmartThemePageResult(pageBeen: T)

    fun onError(code: String?, desc: String?) {

    }
}
