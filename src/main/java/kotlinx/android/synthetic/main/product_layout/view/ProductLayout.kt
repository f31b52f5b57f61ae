package kotlinx.android.synthetic.main.product_layout.view

import android.view.View
import com.renrofen.plugin.usercenter.v2.view.ProductTabGridView
import tv.newtv.plugin.mainpage.R

// The views of product_layout the code uses, looked up in the view that holds the layout.
val View.product_tab_list: ProductTabGridView get() = findViewById<ProductTabGridView>(R.id.product_tab_list)!!
