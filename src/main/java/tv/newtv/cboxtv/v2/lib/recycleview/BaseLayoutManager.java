package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The lists' layout manager; subclasses decide where a smooth scroll leaves its target. */
public class BaseLayoutManager extends LinearLayoutManager {
    public BaseLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
