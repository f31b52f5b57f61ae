package kotlinx.android.synthetic.main.activity_redeem_code

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

// The views of activity_redeem_code the code uses, looked up in the activity showing it.
val Activity.addResult: TextView get() = findViewById<TextView>(R.id.addResult)!!
val Activity.add_status: TextView get() = findViewById<TextView>(R.id.add_status)!!
val Activity.redeemCodeEdit: EditText get() = findViewById<EditText>(R.id.redeemCodeEdit)!!
val Activity.submit: TextView get() = findViewById<TextView>(R.id.submit)!!
val Activity.userName: TextView get() = findViewById<TextView>(R.id.userName)!!
