/*
 * Attaches corner views to BlockPosterView parents: canHandle reports whether the parent is one,
 * and attachView hands the view and layout params to its showCorner and returns true, or returns
 * false for any other parent.
 */
package tv.newtv.cboxtv;

import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.ViewHandler;

import tv.newtv.cboxtv.views.BlockPosterView;

public class BlockPosterCornerHandler implements ViewHandler {

    @Override
    public boolean canHandle(Object parent) {
        return parent instanceof BlockPosterView;
    }

    @Override
    public boolean attachView(Object parent, View view, FrameLayout.LayoutParams layoutParams) {
        if (parent instanceof BlockPosterView) {
            ((BlockPosterView) parent).showCorner(view, layoutParams);
            return true;
        }

        return false;
    }
}
