/*
 * Callback given the selected UnusedVoucher, which may be null.
 */
package com.renrofen.plugin.usercenter.v2.member

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher

interface VoucherListener {
    fun onVoucherChanged(selectedVoucher: UnusedVoucher?)
}
