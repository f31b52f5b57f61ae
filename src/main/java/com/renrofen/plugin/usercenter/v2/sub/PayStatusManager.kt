package com.renrofen.plugin.usercenter.v2.sub

/** The pay status the cashier last reached ("4": paid and the member time credited). */
class PayStatusManager private constructor() {

    @Volatile
    private var status: String? = null

    fun setStatus(status: String) {
        this.status = status
    }

    companion object {
        private val holder = PayStatusManager()

        @JvmStatic
        fun getInstance(): PayStatusManager = holder
    }
}
