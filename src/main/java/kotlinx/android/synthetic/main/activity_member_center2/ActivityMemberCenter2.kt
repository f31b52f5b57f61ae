package kotlinx.android.synthetic.main.activity_member_center2

import android.app.Activity
import com.renrofen.details.DetailSuggest
import com.renrofen.plugin.details.views.SmoothScrollView
import com.renrofen.plugin.usercenter.v2.view.ProductListLayout
import tv.newtv.plugin.mainpage.R

// The views of activity_member_center2 the code uses, looked up in the activity showing it.
val Activity.detail_suggest: DetailSuggest get() = findViewById<DetailSuggest>(R.id.detail_suggest)!!
val Activity.productListLayout: ProductListLayout get() = findViewById<ProductListLayout>(R.id.productListLayout)!!
val Activity.rootView: SmoothScrollView get() = findViewById<SmoothScrollView>(R.id.rootView)!!
