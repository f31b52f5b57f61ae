package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.os.Bundle
import com.renrofen.plugin.usercenter.BaseActivity

/**
 * The personalised cashier: the VIP cashier with the products this entry names in its extras.
 */
class PersonalizedCashierActivity : BaseActivity() {
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        startActivity(Intent(this, MemberCenterActivity::class.java).apply { intent.extras?.let { putExtras(it) } })
        finish()
    }
}
