/*
 * Leanback view holder that also acts as its own click and focus listener. attachFocusId stores
 * the adapter's InnerActionHandle and installs both listeners on the child view with the given id,
 * unless overrideFocusAttach returns true because a subclass has taken over that wiring. Each
 * event is passed on together with this holder. The position field is public and this class never
 * sets it; getAdapterPosition only returns it.
 */
package com.renrofen.libs.widget

import android.view.View
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.core.log.Logger

@NBSInstrumented
open class GridViewHolder(view: View) : Presenter.ViewHolder(view),
    View.OnClickListener, View.OnFocusChangeListener {
    private val TAG = "GridViewHolder"

    @JvmField
    var itemView: View = view

    interface InnerActionHandle {
        fun onClick(holder: GridViewHolder, v: View?)
        fun onFocusChange(holder: GridViewHolder, v: View?, hasFocus: Boolean)
    }

    @JvmField
    var position: Int = 0
    private var mActionHandle: InnerActionHandle? = null

    fun attachFocusId(id: Int, handle: InnerActionHandle) {
        // When id is zero or less the handle stays unset, so later events go nowhere.
        if (id <= 0) {
            return
        }
        mActionHandle = handle
        if (overrideFocusAttach(this, this)) {
            return
        }
        // If no view has that id, no listeners are installed, but the handle is still kept.
        view.findViewById<View>(id)?.run {
            onFocusChangeListener = this@GridViewHolder
            setOnClickListener(this@GridViewHolder)
        }
    }

    open fun overrideFocusAttach(
        clickListener: View.OnClickListener,
        focusListener: View.OnFocusChangeListener
    ): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // The enter and exit instrumentation calls surround the forwarding so they record the
        // whole click.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        Logger.e(TAG, "onClick")
        mActionHandle?.onClick(this, v)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mActionHandle?.onFocusChange(this, v, hasFocus)
    }

    fun getAdapterPosition(): Int {
        return position
    }

}
