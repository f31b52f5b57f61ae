package kotlinx.android.synthetic.main.layout_auto_match.view

import android.view.View
import com.renrofen.libs.widget.LeanVerticalGridView
import tv.newtv.plugin.mainpage.R

// The four match columns of layout_auto_match, looked up in the view that holds the layout.
val View.match_list_1: LeanVerticalGridView get() = findViewById<LeanVerticalGridView>(R.id.match_list_1)!!
val View.match_list_2: LeanVerticalGridView get() = findViewById<LeanVerticalGridView>(R.id.match_list_2)!!
val View.match_list_3: LeanVerticalGridView get() = findViewById<LeanVerticalGridView>(R.id.match_list_3)!!
val View.match_list_4: LeanVerticalGridView get() = findViewById<LeanVerticalGridView>(R.id.match_list_4)!!
