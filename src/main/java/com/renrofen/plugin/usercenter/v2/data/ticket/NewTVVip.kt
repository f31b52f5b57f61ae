/*
 * Declares an empty class, used as the result type of IVipStatusModleK.getNewTvVipDetails.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

class NewTVVip {
}
