/*
 * A programme list that reports focus and clicks to two separate listeners. The constructor sets
 * both the selected and the focus positions to currentIndex. Focusing does not change the selected
 * position here, so the default mark stays on that row until setSelectedPosition and a refresh
 * move it.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;

import com.renrofen.cms.bean.Program;

import java.util.List;

/** The programmes of a template-13 page: focusing one shows its episodes, OK goes to them. */
public class ThirteenLeftAdapter extends FocusBaseAdapter<Program> {

    public interface OnProgramSelectListener {
        void onProgramSelect(Program model, int adapterPosition);
    }

    public interface OnProgramClickListener {
        void onProgramClick(Program model, int position);
    }

    private OnProgramSelectListener selectListener;
    private OnProgramClickListener clickListener;

    public ThirteenLeftAdapter(Context context, List<Program> programs, int currentIndex) {
        super(programs);
        setSelectedPosition(currentIndex);
        setFocusPosition(currentIndex);
    }

    public void setOnProgramSelectListener(OnProgramSelectListener listener) {
        selectListener = listener;
    }

    public void setOnProgramClickListener(OnProgramClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected String getTitle(Program item, int position) {
        return item.getTitle();
    }

    @Override
    protected void onItemFocused(Program item, int position) {
        // Called from the base focus listener with the row's current adapter position.
        if (selectListener != null) {
            selectListener.onProgramSelect(item, position);
        }
    }

    @Override
    protected void onItemClicked(Program item, int position) {
        // Without a click listener, OK on a row does nothing.
        if (clickListener != null) {
            clickListener.onProgramClick(item, position);
        }
    }
}
