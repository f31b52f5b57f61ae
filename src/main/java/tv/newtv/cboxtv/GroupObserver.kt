/*
 * Extends java.util.Observer so that each observer also reports a group name.
 */
package tv.newtv.cboxtv

import java.util.Observer

interface GroupObserver : Observer {
    fun getGroup(): String
}
