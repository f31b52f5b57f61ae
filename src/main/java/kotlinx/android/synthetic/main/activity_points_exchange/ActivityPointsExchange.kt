package kotlinx.android.synthetic.main.activity_points_exchange

import android.app.Activity
import android.widget.TextView
import com.renrofen.plugin.usercenter.view.PointsExchangelayout
import tv.newtv.plugin.mainpage.R

// The views of activity_points_exchange the code uses, looked up in the activity showing it.
val Activity.mExchange: TextView get() = findViewById<TextView>(R.id.mExchange)!!
val Activity.points: TextView get() = findViewById<TextView>(R.id.points)!!
val Activity.pointsExchange: PointsExchangelayout get() = findViewById<PointsExchangelayout>(R.id.pointsExchange)!!
