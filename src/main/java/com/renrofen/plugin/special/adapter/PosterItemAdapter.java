/*
 * Builds each row in code: a focusable horizontal layout with a fixed-width poster on the left and
 * the title filling the rest, bound from the programmes list. Subclasses fill programs directly
 * and may replace the row's listeners after calling the superclass bind.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * A list of programme posters with their titles, the rows of the news-like special templates
 * (18 and 19).
 */
abstract class PosterItemAdapter extends RecyclerView.Adapter<PosterItemAdapter.Holder> {
    protected List<Program> programs;

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title;

        Holder(LinearLayout view, ImageView poster, TextView title) {
            super(view);
            this.poster = poster;
            this.title = title;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setFocusable(true);
        row.setPadding(10, 10, 10, 10);
        // The row is 180 pixels high with 10 pixels of padding on each side, so the poster gets
        // 180 - 20 = 160 pixels of height.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        ImageView poster = new ImageView(parent.getContext());
        // FIT_XY stretches each image to the 284 by 160 box, ignoring its aspect ratio.
        poster.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(poster, new LinearLayout.LayoutParams(284, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(parent.getContext());
        title.setTextColor(Color.parseColor("#E5E5E5"));
        title.setTextSize(22);
        title.setPadding(20, 0, 0, 0);
        // A width of 0 with weight 1 gives the title all the width left after the poster.
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new Holder(row, poster, title);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Program program = programs.get(position);
        holder.title.setText(program.getTitle());
        // The same folder image stands in while the poster loads and when the load fails.
        ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, holder.poster.getContext(), program.getImg())
                .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                v.setBackgroundColor(hasFocus ? Color.parseColor("#33E5E5E5") : Color.TRANSPARENT));
    }

    @Override
    public int getItemCount() {
        // With no list yet, the list is empty.
        return programs != null ? programs.size() : 0;
    }
}
