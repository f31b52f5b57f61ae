package com.renrofen.plugin.usercenter.net

/** A service NetClient offers; no page requests it yet. */
interface UserCenterMemberInfoApi
