/*
 * Builds each row in code as one focusable white TextView that fills the width. Gaining focus
 * paints the row orange and losing focus clears it. Binding writes the voucher's amount,
 * description and validity text, and sets a click listener that passes that voucher on. Vouchers
 * are read by position from the list given at construction.
 */
package com.renrofen.plugin.usercenter.v2.member

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher
import java.math.BigDecimal

/**
 * The coupon list of CouponActivity: one focusable row per voucher (amount in yuan, scope, validity);
 * OK on a row hands its voucher to the listener.
 */
class CouponAdapter(
    private val context: Context,
    private val vouchers: List<UnusedVoucher>,
    private val listener: VoucherListener?
) : RecyclerView.Adapter<CouponAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text.setPadding(24, 16, 24, 16)
        text.isFocusable = true
        text.setTextColor(Color.WHITE)
        /**
         * The focus listener is set once per view at creation, so it survives rebinding; only the
         * click listener changes per row.
         */
        text.setOnFocusChangeListener { v, hasFocus -> v.setBackgroundColor(if (hasFocus) Color.parseColor("#E99600") else Color.TRANSPARENT) }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val voucher = vouchers[position]
        // faceAmt is in fen: 500 shows "5元".
        val yuan = BigDecimal.valueOf(voucher.faceAmt.toLong()).divide(BigDecimal(100)).stripTrailingZeros().toPlainString()
        holder.text.text = "${yuan}元  ${voucher.descName ?: ""}\n${voucher.statusDescValidEndTime ?: ""}"
        holder.text.setOnClickListener { listener?.onVoucherChanged(voucher) }
    }

    override fun getItemCount(): Int = vouchers.size
}
