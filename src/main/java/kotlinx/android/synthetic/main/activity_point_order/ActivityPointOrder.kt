/*
 * Gives any Activity typed getters for the views of activity_point_order. Each read runs
 * findViewById again and caches nothing. The !! throws NullPointerException when the content view
 * lacks the id, as it does before setContentView.
 */
package kotlinx.android.synthetic.main.activity_point_order

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import tv.newtv.plugin.mainpage.R

// The views of activity_point_order the code uses, looked up in the activity showing it.
val Activity.change_account: TextView get() = findViewById<TextView>(R.id.change_account)!!
val Activity.id_pay_name: TextView get() = findViewById<TextView>(R.id.id_pay_name)!!
val Activity.login: TextView get() = findViewById<TextView>(R.id.login)!!
/**
 * login_after is typed as plain View, so any view class in the layout matches, and callers get
 * only View methods such as visibility.
 */
val Activity.login_after: View get() = findViewById<View>(R.id.login_after)!!
val Activity.point_order_tv_name: TextView get() = findViewById<TextView>(R.id.point_order_tv_name)!!
val Activity.point_order_tv_price: TextView get() = findViewById<TextView>(R.id.point_order_tv_price)!!
val Activity.point_order_tv_time1: TextView get() = findViewById<TextView>(R.id.point_order_tv_time1)!!
val Activity.point_order_tv_time2: TextView get() = findViewById<TextView>(R.id.point_order_tv_time2)!!
val Activity.point_order_tv_type: TextView get() = findViewById<TextView>(R.id.point_order_tv_type)!!
val Activity.point_order_tv_zk: TextView get() = findViewById<TextView>(R.id.point_order_tv_zk)!!
/**
 * The generic type makes a checked cast: if the layout puts another class at qrCodeLayout, reading
 * this property throws ClassCastException.
 */
val Activity.qrCodeLayout: QRCodeLayout get() = findViewById<QRCodeLayout>(R.id.qrCodeLayout)!!
val Activity.record_number: TextView get() = findViewById<TextView>(R.id.record_number)!!
val Activity.uc_member_btn_products: TextView get() = findViewById<TextView>(R.id.uc_member_btn_products)!!
val Activity.uc_member_tv_agreement: TextView get() = findViewById<TextView>(R.id.uc_member_tv_agreement)!!
val Activity.vertival_image: ImageView get() = findViewById<ImageView>(R.id.vertival_image)!!
val Activity.vip_hint: TextView get() = findViewById<TextView>(R.id.vip_hint)!!
val Activity.vip_img: ImageView get() = findViewById<ImageView>(R.id.vip_img)!!
