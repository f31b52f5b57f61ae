/*
 * List adapter for playback speed choices shown in a popup. It starts with the entry whose
 * speedRatio is exactly 1.0 as the selection, marks the selected row with a check and brighter
 * text, and restyles rows as focus moves. Binding, focus styling, getSelectedPosition and the
 * click handler all share the selection in selectedRatio and compare it by object identity. A
 * click on an unselected row notifies the SpeedRatioListener, moves the selection, sends a
 * tracking report, calls cancelHideTimer on the popup and rebinds every row. With no listener set,
 * clicks change nothing.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.AppContext;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.sport.R;
import com.renrofen.util.FocusManager;

import java.util.List;

public class SpeedRatioAdapter extends RecyclerView.Adapter<SpeedRatioAdapter.RatioHolder> {

    private List<SpeedRatio> ratios;
    /**
     * Compared with == everywhere, so a distinct SpeedRatio object with equal values is not
     * treated as selected. null means no row is checked.
     */
    private SpeedRatio selectedRatio;
    private SpeedRatioListener listener;
    /**
     * The only call made on it is cancelHideTimer after a selection.
     */
    private AutoHidePopupWindow closeListener;
    /**
     * Passed unchanged to every tracking call as the click source.
     */
    private Object reportSource;

    public SpeedRatioAdapter(Object reportSource, List<SpeedRatio> ratios, AutoHidePopupWindow closeListener) {
        this.reportSource = reportSource;
        this.ratios = ratios;
        this.closeListener = closeListener;
        // ratios must be non-null here because size() is read. The first non-null entry with
        // speedRatio exactly 1.0f becomes selected, and if none matches, selectedRatio stays null.
        for (int i = 0; i < ratios.size(); i++) {
            SpeedRatio ratio = ratios.get(i);
            if (ratio != null) {
                if (1.0f == ratio.speedRatio) {
                    selectedRatio = ratio;
                    break;
                }
            }
        }

        // Ids equal positions (see getItemId), which lets RecyclerView match row views to
        // positions when notifyDataSetChanged rebinds everything.
        setHasStableIds(true);
    }

    private boolean isSelected(SpeedRatio ratio) {
        return selectedRatio == ratio;
    }

    private void reportClick(String sname, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, reportSource, sname, "按钮");
    }

    @Override
    public int getItemCount() {
        return ratios == null ? 0 : ratios.size();
    }

    /**
     * Finds the selected index by identity, so with entries 0.5, 1.0 and 1.5 and the default
     * selection it returns 1. A null list or no match also returns 0.
     */
    public int getSelectedPosition() {
        if (ratios == null) {
            return 0;
        }

        for (int i = 0; i < ratios.size(); i++) {
            if (selectedRatio == ratios.get(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RatioHolder holder, int position) {
        final SpeedRatio ratio = ratios.get(position);
        holder.nameView.setText(ratio.name);

        if (selectedRatio == ratio) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.set_play_select_normal);
            holder.nameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.nameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
        }

        // Fresh listeners are attached on each bind and capture this row's ratio, so a recycled
        // view always acts on its current entry.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain gives a filled background and dark text. On focus loss the text color
                // goes back to the selected or unselected value, the same rule as the bind above.
                if (hasFocus) {
                    FocusManager.getInstance().focusIn(holder.itemView, false);
                    v.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
                    holder.nameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
                    holder.checkView.setImageResource(R.drawable.set_play_select_normal);

                } else {
                    FocusManager.getInstance().focusOut(holder.itemView, false);
                    v.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
                    holder.checkView.setImageResource(R.drawable.set_play_select_normal);
                    if (selectedRatio == ratio) {
                        holder.nameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
                    } else {
                        holder.nameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                    }

                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each way out of this method calls onClickEventExit to pair with this enter,
                // including the early return for the row that is already selected.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isSelected(ratio)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (listener != null) {
                    // The listener runs before selectedRatio changes, so during onRatioSelected
                    // the adapter still reports the old selection.
                    listener.onRatioSelected(ratio);
                    selectedRatio = ratio;
                    // The tracking name is a fixed prefix followed by the ratio's display name.
                    reportClick("倍速播放-" + ratio.name, v.getContext());

                    if (closeListener != null) {
                        closeListener.cancelHideTimer();
                    }

                    // Rebinds all rows so the check mark and colors move from the old selection to
                    // the new one.
                    notifyDataSetChanged();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public RatioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speed_ratio, parent, false);
        return new RatioHolder(root);
    }

    public void setRatioListener(SpeedRatioListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    class RatioHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkView;

        public RatioHolder(View itemView) {
            super(itemView);
            // nameView uses the app-level R id, while checkView uses the sport module's.
            nameView = itemView.findViewById(com.renrofen.R.id.title);
            checkView = itemView.findViewById(R.id.select);
        }
    }
}
