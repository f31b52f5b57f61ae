/*
 * Listener for the outcome of binding to the account service.
 */
package tv.newtv.channel

interface AccountBindListener {
    fun onConnected()
    fun onBindError()
}
