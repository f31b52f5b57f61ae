/*
 * Base holder that hooks focus and click listeners onto one child view, found by getFocusViewId,
 * and forwards focus changes to onItemFocusChanged and clicks to onItemSelected on its adapter
 * callback.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder
        implements View.OnFocusChangeListener,View.OnClickListener {
    /**
     * Set by XAdapter.onCreateViewHolder; both handlers call it unchecked, so it must be set
     * before the view can be focused or clicked.
     */
    private ItemFocusListener<XViewHolder> callback;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs during construction, before subclass fields are set, so getFocusViewId must not
        // rely on them; if no view has that id, the item never reports focus or clicks.
        View focusView = itemView.findViewById(getFocusViewId());
        if(focusView != null) {
            focusView.setOnFocusChangeListener(this);
            focusView.setOnClickListener(this);
        }
    }

    protected abstract int getFocusViewId();
    public void onRecycle(){
    }

    @Override
    public void onClick(View v) {
        // A click counts as a selection; the enter/exit calls only bracket it for instrumentation.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        callback.onItemSelected(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        callback.onItemFocusChanged(this, hasFocus);
    }

    void setCallback(ItemFocusListener<XViewHolder> callback) {
        this.callback = callback;
    }
}
