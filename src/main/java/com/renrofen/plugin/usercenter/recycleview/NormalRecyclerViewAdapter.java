/*
 * Binds a list of points-detail records to rows of one inflated layout. Each row shows a title, a
 * signed points change and a creation time. setData replaces the list and appendData extends it,
 * and both redraw the whole list.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetailsDataBean;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalViewholder> {


    private Context context;
    /**
     * setData stores the caller's list itself, so a later appendData adds to that same list.
     */
    private List<PointsDetailsDataBean> items;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_LAST = 2;

    public NormalRecyclerViewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before the last position: with one item the type is TYPE_FIRST,
        // and with three items the types are FIRST, NORMAL, LAST.
        if (position == 0) {
            return TYPE_FIRST;
        } else if (position == getItemCount() - 1) {
            return TYPE_LAST;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void appendData(List<PointsDetailsDataBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NormalViewholder holder, final int position) {
        PointsDetailsDataBean pointsDetailsDataBean;
        // Holders are reused, so every path below sets all three texts, which keeps a previous
        // row's values from showing.
        if (items != null && items.size() > 0) {
            pointsDetailsDataBean = items.get(position);
            if (pointsDetailsDataBean != null) {
                holder.operateText.setText(pointsDetailsDataBean.getTitle());
                int points = 0;
                // A null change counts as 0.
                if (pointsDetailsDataBean.getIntegralChange() != null) {
                    points = pointsDetailsDataBean.getIntegralChange();
                }
                // Only positive values get a plus sign: 5 shows "+5", -3 shows "-3" and 0 shows
                // "0".
                if (points > 0) {
                    String pointsText = "+" + points;
                    holder.pointsText.setText(pointsText);
                } else {
                    holder.pointsText.setText(Integer.toString(points));
                }
                holder.dataText.setText(pointsDetailsDataBean.getGmtCreate());
            } else {
                holder.operateText.setText("");
                holder.pointsText.setText("");
                holder.dataText.setText("");
            }
        } else {
            holder.operateText.setText("");
            holder.pointsText.setText("");
            holder.dataText.setText("");
        }
    }

    @Override
    public NormalViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView attaches the row itself. Every view type gets this same layout.
        View v = LayoutInflater.from(context).inflate(R.layout.item_recycler_grid, parent, false);
        return new NormalViewholder(v);
    }

    public void setData(List<PointsDetailsDataBean> carouselItems) {
        this.items = carouselItems;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three text views once per holder, so binding does no view searches.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {
        TextView operateText;
        TextView pointsText;
        TextView dataText;

        public NormalViewholder(View holderView) {
            super(holderView);
            operateText = holderView.findViewById(R.id.operate);
            pointsText = holderView.findViewById(R.id.points);
            dataText = holderView.findViewById(R.id.data);
        }
    }
}
