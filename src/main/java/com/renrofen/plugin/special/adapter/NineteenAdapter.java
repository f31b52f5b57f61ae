/*
 * Adds listener calls to the poster rows. OK reports the programme, and focus reports the move
 * from the last focused row before handing over the focused view.
 */
package com.renrofen.plugin.special.adapter;

import androidx.annotation.NonNull;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.ItemClickListener;

import java.util.List;

/** The programmes of a template-19 page; OK on one goes to the listener. */
public class NineteenAdapter extends PosterItemAdapter {
    private ItemClickListener<Program> listener;
    /**
     * This is -1 until a row is first focused, so the first call is onItemSelected(-1, n).
     */
    private int selected = -1;

    public NineteenAdapter setPrograms(List<Program> programs) {
        this.programs = programs;
        return this;
    }

    public void setItemClickListener(ItemClickListener<Program> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(programs.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
        // This replaces the focus listener set by the superclass's bind, so the tint is applied
        // here again.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            v.setBackgroundColor(hasFocus ? 0x33E5E5E5 : 0);
            if (hasFocus && listener != null) {
                listener.onItemSelected(selected, holder.getAdapterPosition());
                // Updated only when a listener is set.
                selected = holder.getAdapterPosition();
                listener.onViewFocused(v);
            }
        });
    }
}
