package com.renrofen.cms.contract

/**
 * A CMS presenter: destroy drops its results once its view goes away.
 */
interface IPresenter {
    fun destroy()

    fun stop() {
    }
}
