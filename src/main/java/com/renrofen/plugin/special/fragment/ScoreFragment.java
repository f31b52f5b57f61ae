/*
 * Shows a list of score blocks, one per Page, each with up to four program rows. onPageResult may
 * run before or after initContentViews, so the latest result is kept in pendingResult and applied
 * by whichever of the two runs once the adapter exists. ScoreAdapter hands each Page's block title
 * and programs to ScoreItemViewHolder.bindMatch. That method finds row and column views by
 * building resource names at runtime rather than using fixed ids.
 */
package com.renrofen.plugin.special.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class ScoreFragment extends BaseSpecialContentFragment implements AdapterListen<Page> {
    NewTvRecycleView recycleView;
    /**
     * Latest page result, kept so that initContentViews can show data that arrived before the list
     * view was created.
     */
    private ModelResult<ArrayList<Page>> pendingResult;

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        pendingResult = result;

        // Until initContentViews has set the adapter, the result is only stored and is shown later
        // from pendingResult.
        if (recycleView == null || recycleView.getAdapter() == null) {
            return;
        }

        ((ScoreAdapter) recycleView.getAdapter())
                .setData(result.getData())
                .notifyDataSetChanged();

        // Focus moves into the list only after new data is in place, so the remote has something
        // to land on.
        recycleView.requestFocus();
    }

    @Override
    protected void renderContent(String errorMessage, Content result, int what) {

    }

    @Override
    protected void initContentViews(View rootView) {
        recycleView = rootView.findViewById(R.id.recycle_view);
        recycleView.setDirection(1, 0, 0);
        ScoreAdapter adapter = new ScoreAdapter(recycleView, this, false);
        recycleView.setNewTvAdapter(adapter);
        // Covers a result that arrived before the view existed; without this, that data would not
        // appear until the next onPageResult.
        if (pendingResult != null) {
            adapter.setData(pendingResult.getData())
                    .notifyDataSetChanged();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.score_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    public void onItemClick(Page data, int position) {

    }

    @Override
    public void onFocusChange(View itemView, int position, boolean hasFocus, boolean isInit, Page data, List<Page> list) {

    }

    private static class ScoreAdapter extends NewTvAdapter<Page, ScoreItemViewHolder> {

        private List<Page> data;


        ScoreAdapter(RecyclerView view, AdapterListen<Page> adapterListen,
                     boolean isSelected) {
            super(view, adapterListen, isSelected);
        }

        @Override
        public List<Page> getData() {
            return data;
        }

        @Override
        protected int getFocusDrawableID() {
            return 0;
        }

        @Override
        protected int getItemFocusID() {
            return 0;
        }

        @Override
        protected ScoreItemViewHolder createViewHolder(int viewType, ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_item_layout, parent, false);

            return new ScoreItemViewHolder(itemView);
        }

        @Override
        protected void onBind(Page data, ScoreItemViewHolder holder, boolean isFocus) {
            // A null entry leaves a recycled holder showing whatever it was last bound with.
            if (data != null) {
                holder.bindMatch(data.getBlockTitle(), data.getPrograms());
            }
        }

        /**
         * Keeps the caller's list as is and returns the adapter so the call can chain into
         * notifyDataSetChanged.
         */
        ScoreAdapter setData(List<Page> data) {
            this.data = data;
            return this;
        }
    }

    private static class ScoreItemViewHolder extends NewTvViewHolder {

        /**
         * The array position is the column index passed to getItemText, and each entry forms a
         * view name suffix. For example, row 2 with index 8 looks up "data_2_score".
         */
        private String[] columnNames = {"level", "icon", "name", "total", "victory", "ping", "lost", "js", "score"};

        private Resources resources;

        ScoreItemViewHolder(View itemView) {
            super(itemView);
            resources = itemView.getContext().getResources();
            // The four row containers send their clicks to this holder as the listener.
            itemView.findViewById(R.id.data_1).setOnClickListener(this);
            itemView.findViewById(R.id.data_2).setOnClickListener(this);
            itemView.findViewById(R.id.data_3).setOnClickListener(this);
            itemView.findViewById(R.id.data_4).setOnClickListener(this);
        }

        // Looks up a view id by its resource name in the host package
        private int getResIdByName(String name) {
            // getIdentifier returns 0 when no id has that name, so later lookups can yield no
            // view, which bindMatch checks for.
            return resources.getIdentifier(name, "id", itemView.getContext().getPackageName());
        }

        // Only the "icon" and "name" columns carry program data; the rest show "N/A"
        private String getItemText(Program program, int index) {
            if (program == null) {
                return "N/A";
            }
            switch (index) {
                case 1:
                    return program.getImg();
                case 2:
                    return program.getTitle();
                default:
                    return "N/A";

            }

        }

        void bindMatch(String blockTitle, List<Program> programs) {
            TextView textView = itemView.findViewById(R.id.match_title);
            textView.setText(blockTitle);
            // Rows are numbered 1 to 4. With 2 programs, rows 3 and 4 are hidden; with 6 programs,
            // only the first four are shown.
            for (int i = 1; i < 5; i++) {
                String dataName = "data_" + i;
                int resId = getResIdByName(dataName);
                View data = itemView.findViewById(resId);
                // A null program list hides all four rows.
                if (programs == null || i > programs.size()) {
                    if (data != null) {
                        data.setVisibility(View.GONE);
                    }
                } else {
                    if (data != null) data.setVisibility(View.VISIBLE);
                    // The row number is 1-based, so row 1 shows programs.get(0).
                    Program program = programs.get(i - 1);
                    // Every column is tried in each visible row. Columns with no matching view in
                    // the layout are skipped by the null check.
                    for (int j = 0; j < columnNames.length; j++) {
                        resId = getResIdByName(dataName + "_" + columnNames[j]);
                        data = itemView.findViewById(resId);
                        if (data != null) {
                            // A text column gets getItemText's value, so all columns except icon
                            // and name show "N/A".
                            if (data instanceof TextView) {
                                ((TextView) data).setText(getItemText(program, j));
                            } else if (data instanceof ImageView) {
                                // An empty image URL starts no load, so a recycled ImageView keeps
                                // its previous picture.
                                if (program != null && !TextUtils.isEmpty(program.getImg())) {

                                    ImageLoader.loadImage(new IImageLoader.Builder((ImageView) data,
                                            itemView.getContext(), getItemText(program, j)));
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
