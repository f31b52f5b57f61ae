/*
 * Extension properties on View that search the view's subtree for the parts of
 * layout_top_bar_history_view by id. Called on a view that does not hold them, the !! throws.
 */
package kotlinx.android.synthetic.main.layout_top_bar_history_view

import android.view.View
import android.widget.TextView
import com.renrofen.plugin.topbar.view.TopBarHistoryBlockView
import tv.newtv.plugin.mainpage.R

// The views of layout_top_bar_history_view, looked up in the view that holds the layout.
val View.top_bar_history_btn: TextView get() = findViewById<TextView>(R.id.top_bar_history_btn)!!
val View.top_bar_block_view: TopBarHistoryBlockView get() = findViewById<TopBarHistoryBlockView>(R.id.top_bar_block_view)!!
/**
 * These three are typed as plain View, so any view class in the layout matches, and callers get
 * only View methods.
 */
val View.open_view: View get() = findViewById<View>(R.id.open_view)!!
val View.top_bar_ok_tip: View get() = findViewById<View>(R.id.top_bar_ok_tip)!!
val View.top_bar_history_no_result_tip: View get() = findViewById<View>(R.id.top_bar_history_no_result_tip)!!
