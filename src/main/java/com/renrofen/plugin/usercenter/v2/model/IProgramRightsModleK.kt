package com.renrofen.plugin.usercenter.v2.model

/** What ProgramRightsModleK does, for the presenters that hold it. */
interface IProgramRightsModleK {
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>)
}
