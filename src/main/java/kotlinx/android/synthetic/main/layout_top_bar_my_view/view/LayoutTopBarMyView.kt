/*
 * Extension properties on View that find the parts of layout_top_bar_my_view in the subtree of the
 * view they are called on. Each read searches again.
 */
package kotlinx.android.synthetic.main.layout_top_bar_my_view.view

import android.view.View
import android.widget.FrameLayout
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.view.TopBarLoginView
import com.renrofen.plugin.topbar.view.TopBarMemberView
import tv.newtv.plugin.mainpage.R

// The views of layout_top_bar_my_view, looked up in the view that holds the layout.
val View.top_bar_my_btn: SelectorView get() = findViewById<SelectorView>(R.id.top_bar_my_btn)!!
val View.top_bar_login_view: TopBarLoginView get() = findViewById<TopBarLoginView>(R.id.top_bar_login_view)!!
val View.top_bar_member_view: TopBarMemberView get() = findViewById<TopBarMemberView>(R.id.top_bar_member_view)!!
/**
 * The FrameLayout type makes a checked cast: if the layout puts another class at this id, reading
 * it throws ClassCastException.
 */
val View.top_bar_open_container: FrameLayout get() = findViewById<FrameLayout>(R.id.top_bar_open_container)!!
