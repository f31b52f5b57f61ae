package com.renrofen.cms.contract

import android.content.Context

/**
 * A view of a CMS presenter: it is told of failed requests.
 */
interface ICmsView {
    fun onError(context: Context?, code: String?, desc: String?)
}
