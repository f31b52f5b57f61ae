package kotlinx.android.synthetic.main.activity_renewal_manage

import android.app.Activity
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

// The views of activity_renewal_manage the code uses, looked up in the activity showing it.
val Activity.qr: ImageView get() = findViewById<ImageView>(R.id.qr)!!
val Activity.renewal_manage_bg: ImageView get() = findViewById<ImageView>(R.id.renewal_manage_bg)!!
