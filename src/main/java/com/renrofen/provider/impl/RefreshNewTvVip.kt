/*
 * Hands whatever UserRefresher.collectVipDetails passes to its callback to updateNewTvVip.
 */
package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal suspend fun UserProvider.refreshNewTvVip() {
    UserRefresher.collectVipDetails { updateNewTvVip(it) }
}
