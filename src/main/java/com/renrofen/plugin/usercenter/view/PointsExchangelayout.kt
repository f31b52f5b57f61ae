/*
 * Shows a vertical list of point-exchange items and opens a details screen for the item that is
 * clicked. The constructor inflates the layout and connects the RecyclerView to a
 * PointsExchangeAdapter, which reports clicks and focus changes back to this view through
 * AdapterListen. setData fills that adapter and switches the empty placeholder. Arrow keys are
 * handled here rather than left to the default focus search: while the list has focus, the next
 * item is looked for only inside the list.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.PointsExchangeDetailsActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.util.ShakeUtil
import kotlinx.android.synthetic.main.points_exchange_layout.view.*
import tv.newtv.plugin.mainpage.R

class PointsExchangelayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AdapterListen<PointExchangeBean> {

    /**
     * Created once in initalized. It can be swapped through setAdapter, but the RecyclerView keeps
     * the instance that was set on it there.
     */
    private var adapter: PointsExchangeAdapter? = null
    /**
     * Holds the last clicked item. It is only written, in onItemClick.
     */
    private var data: PointExchangeBean? = null

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)
        recycleView.layoutManager = NewTvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Passes this view as the AdapterListen, so item clicks come back to onItemClick below.
        adapter = PointsExchangeAdapter(recycleView, this, false)
        recycleView.adapter = adapter
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Runs for every key event before the direction handling. The first argument is the list
        // while it holds focus, and otherwise the parent view group.
        ShakeUtil.getInstance().handleFocusKey(if (recycleView.hasFocus()) {
            recycleView
        } else {
            parent as ViewGroup
        }, recycleView, event)
        // Only the four arrow keys are handled. Any other key goes straight to super.
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (recycleView.hasFocus()) {
                    // The search is rooted at the list, so only views inside it are candidates. On
                    // ACTION_DOWN the key is consumed even when nothing is found, so at the list's
                    // edge focus stays put. ACTION_UP falls through to super.
                    val view = FocusFinder.getInstance()
                            .findNextFocus(recycleView, recycleView.findFocus(), FOCUS_UP)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance()
                            .findNextFocus(recycleView, recycleView.findFocus(), FOCUS_DOWN)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance()
                            .findNextFocus(recycleView, recycleView.findFocus(), FOCUS_LEFT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance()
                            .findNextFocus(recycleView, recycleView.findFocus(), FOCUS_RIGHT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
            }
            else -> {

            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected fun getAdapter(): PointsExchangeAdapter? {
        return adapter
    }

    protected fun setAdapter(adapter: PointsExchangeAdapter?) {
        this.adapter = adapter
    }

    /**
     * An empty list shows the placeholder. INVISIBLE keeps its space in the layout when it is
     * hidden. The adapter receives the list either way, so an empty list also clears the rows.
     */
    fun setData(list: List<PointExchangeBean>) {
        if (list.isNotEmpty()) {
            empty.visibility = View.INVISIBLE
        } else {
            empty.visibility = View.VISIBLE
        }
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The item is put into the bundle under "data" with putSerializable, so the details screen
     * must read it back with that key. The launch goes through LoginInterceptor instead of
     * starting the activity directly.
     */
    override fun onItemClick(data: PointExchangeBean?, position: Int) {
        this.data = data;
        val bundle = Bundle()
        bundle.putSerializable("data", this.data)
        LoginInterceptor.launchTarget(PointsExchangeDetailsActivity::class.java.name, bundle)
    }

    /**
     * Item focus changes need no handling here.
     */
    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, selected: Boolean, data: PointExchangeBean?, list: MutableList<PointExchangeBean>?) {
    }
}
