/*
 * Declares boolean checks: one for a url against a match url, one for a Bundle.
 */
package com.renrofen.action

import android.content.Context
import android.os.Bundle

interface FocusableCell {
    fun shouldHandle(context: Context?,url:String?,matchUrl:String?):Boolean
    fun handleBundle(context: Context?,bundle: Bundle?):Boolean
}
