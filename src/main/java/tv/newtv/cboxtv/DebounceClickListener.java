/*
 * Filters rapid clicks: onClick forwards to onMultipleClick only when at least the window, 500 ms
 * by default, has passed since the last forwarded click, wrapped in the monitoring agent's click
 * hooks.
 */
package tv.newtv.cboxtv;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class DebounceClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    /**
     * Per instance, so each constructor call sets the window for its own listener only.
     */
    private int DEFAULT_CLICK_DURATION;

    protected abstract void onMultipleClick(View view);

    DebounceClickListener(int duration) {
        DEFAULT_CLICK_DURATION = duration;
    }

    public DebounceClickListener() {
        DEFAULT_CLICK_DURATION = 500;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        long currentTime = System.currentTimeMillis();
        // Only forwarded clicks update lastClickTime: with 500 ms, clicks at 1000, 1300 and 1500
        // forward the first and third; the very first click passes because lastClickTime starts at
        // 0.
        if (currentTime - lastClickTime >= DEFAULT_CLICK_DURATION) {
            lastClickTime = currentTime;
            onMultipleClick(view);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
