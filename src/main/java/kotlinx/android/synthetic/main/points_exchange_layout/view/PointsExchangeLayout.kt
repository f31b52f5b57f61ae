package kotlinx.android.synthetic.main.points_exchange_layout.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

// The views of points_exchange_layout the code uses, looked up in the view that holds the layout.
val View.empty: TextView get() = findViewById<TextView>(R.id.empty)!!
val View.recycleView: RecyclerView get() = findViewById<RecyclerView>(R.id.recycleView)!!
