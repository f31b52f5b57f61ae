package com.renrofen.plugin.usercenter.v2.presenter

/** Asks whether the user may play a programme. */
interface IProgramRightsPresenter {
    fun requestProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String)
}
