package com.renrofen.plugin.usercenter.v2.presenter

/** Loads the user's profile and member state for the user center. */
interface UserCenterContract {
    fun requestUserCenterData()
}
