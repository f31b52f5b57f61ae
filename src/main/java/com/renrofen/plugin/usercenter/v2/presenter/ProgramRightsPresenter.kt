/*
 * Forwards a program-rights query to its own model and shows the boolean result through
 * showProgramRights. The query is built from the token, app key, channel, content id, version and
 * source. The view is also handed to INetObserve's constructor.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK

class ProgramRightsPresenter(val view: IProgramRightsView) : IProgramRightsPresenter {
    private val model: IProgramRightsModleK = ProgramRightsModleK()
    override fun requestProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        // Arguments pass through unchanged and in the order received.
        model.getProgramRights(token, appKey, channelId, contentUuid,version, source,
            object : INetObserve<Boolean>(view) {
                override fun onNetSuccess(t: Boolean) {
                    view.showProgramRights(t)
                }

                override fun onNetFail(code: String, msg: String) {
                }

            })
    }
}
