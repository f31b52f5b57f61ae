/*
 * Declares one boolean test of whether a possibly null url matches.
 */
package com.renrofen.action

interface LayoutRegistry {
    fun matchUrl(url:String?):Boolean
}
