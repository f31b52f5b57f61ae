/*
 * Runs a subclass's onDebouncedClick only when at least clickInterval milliseconds have passed
 * since the last accepted click. The interval is 500 ms unless the constructor is given another
 * value.
 */
package com.renrofen.plugin.details;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime=0L;

    private int clickInterval;
    public DebouncedClickListener(){
        clickInterval=500;
    }
    public DebouncedClickListener(int interval){
        clickInterval=interval;
    }
    protected abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long time = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime, so dropped clicks do not extend the window.
        // With 500 ms, clicks at 1000, 1300 and 1600 ms give accept, drop, accept.
        if ( time - lastClickTime >= clickInterval){
            lastClickTime=time;
            onDebouncedClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
