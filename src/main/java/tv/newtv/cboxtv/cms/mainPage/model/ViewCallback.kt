/*
 * Adds loading start and end hooks, which PageViewModel calls around its requests.
 */
package tv.newtv.cboxtv.cms.mainPage.model

interface ViewCallback<T> : ViewModelCallback<T> {
    fun startLoading()
    fun loadingComplete(isError: Boolean)
}
