/*
 * Shows the first page of a CMS page result as a grid of round poster items, with a TopView above
 * it. Data arrives through onPageResult and views through initContentViews, in either order.
 * Whichever of the two comes second fills the adapter and the top view, so both paths call
 * showPrograms and loadTopPosition together. Key handling moves focus from the first grid item up
 * to the TopView and thins out held-down Down presses. Clicking a poster logs the click with its
 * 1-based position and then jumps to the program.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

public class BallRoundFragment extends BaseSpecialContentFragment implements AdapterListen<Program> {

    private NewTvRecycleView recycleView;
    private TopView topView;

    /**
     * Most recent result handed to onPageResult. It stays null until one arrives and is read again
     * when the views are created later.
     */
    private ModelResult<ArrayList<Page>> pageResult;

    @Override
    protected void initContentViews(View view) {
        recycleView = view.findViewById(R.id.recycle_view);
        topView = view.findViewById(R.id.top_view);
        int horizontalSpace = view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int verticalSpace = view.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);
        // Items are spaced 48px apart horizontally and vertically, using the dimension resources
        // read above.
        recycleView.setDirection(1, horizontalSpace, verticalSpace);
        recycleView.setAlign(1);
        // The adapter starts with no programs; showPrograms fills it once a page result is
        // present.
        ProgramAdapter adapter = new ProgramAdapter(recycleView, this);
        recycleView.setNewTvAdapter(adapter);
        // The page result can arrive before the views exist, so it is replayed here.
        if (pageResult != null) {
            showPrograms();
            loadTopPosition(topView, pageResult);
        }
    }


    /**
     * Only ACTION_DOWN events are examined. Every other event, and every key not consumed below,
     * goes to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recycleView != null && recycleView.hasFocus()) {
                        // Up leaves the grid for the TopView only from the first item, and only
                        // when nothing inside that item lies above the focused view. Otherwise
                        // normal focus search moves within the grid.
                        if (isFirstItemFocused()) {
                            topView.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Held Down keys are throttled: a repeat is passed on only when its repeat
                    // count is a multiple of 5. With counts 0 to 11, only 0, 5 and 10 reach the
                    // base class and the others are consumed.
                    if ((event.getRepeatCount() % 5) > 0) {
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 当前是否处于第一个Item
     */
    public boolean isFirstItemFocused() {
        // Takes the grid child that holds focus and checks that its adapter position is 0, the
        // first program.
        View focuseView = recycleView.getFocusedChild();
        RecyclerView.ViewHolder holder = recycleView.getChildViewHolder(focuseView);
        if (holder != null && holder.getAdapterPosition() == 0) {
            View focuse = recycleView.findFocus();
            FocusFinder finder = FocusFinder.getInstance();
            // The search for a view above runs only inside that item, starting from the view that
            // actually has focus. A null result means the item has no further upward target.
            View nextView = finder.findNextFocus((ViewGroup) focuseView, focuse, View.FOCUS_UP);
            return nextView == null;
        }
        // Any other position returns false, so Up stays inside the grid.
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ball_round_layout;
    }

    /**
     * No per-content rendering is done; the grid is filled from the page result instead.
     */
    @Override
    protected void renderContent(String model, Content content, int position) {
    }

    /**
     * Stores the result first so a later initContentViews can replay it. viewCreated keeps this
     * path from touching views that have not been found yet.
     */
    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        this.pageResult = result;
        if (viewCreated) {
            showPrograms();
            loadTopPosition(topView, pageResult);
        }
    }


    @Override
    public boolean canAutoPlay() {
        return false;
    }

    private void showPrograms() {
        // Only the first page is used. The result must hold at least one page, and any later pages
        // are ignored.
        List<Page> pages = pageResult.getData();
        Page page = pages.get(0);
        List<Program> programs = page.getPrograms();
        ProgramAdapter adapter = (ProgramAdapter) recycleView.getAdapter();
        adapter.setPrograms(programs).notifyDataSetChanged();
        // Selection is reset to the first item each time new programs are shown.
        recycleView.setSelectedIndex(0);
    }

    @Override
    public void onFocusChange(View view, int index, boolean gain, boolean isPre, Program program, List<Program> programs) {

    }

    @Override
    public void onItemClick(Program program, int index) {
        if (program != null) {
            // Positions are reported 1-based, so index 0 is sent as "1".
            SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), program, String.valueOf(index + 1));
            ActivityJumper.jump(program);
        }
    }

    /**
     * Binds Programs to PosterHolder views for the grid. The list is held by reference and
     * replaced as a whole through setPrograms.
     */
    private static class ProgramAdapter extends NewTvAdapter<Program, PosterHolder> {
        private List<Program> programs;

        ProgramAdapter(RecyclerView recyclerView, AdapterListen<Program> listen) {
            super(recyclerView, listen, false);
            // Automatic selection updating is turned off; showPrograms sets the selected index
            // itself.
            setAutoUpdateSelect(false);
        }

        /**
         * Returns null for a null list or any position outside 0 to size - 1, for example position
         * 3 of a three-item list.
         */
        private Program getProgram(int position) {
            if (programs != null && position >= 0 && programs.size() > position) {
                return programs.get(position);
            }
            return null;
        }

        @Override
        public List<Program> getData() {
            return programs;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.player_bg_hasfocus;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.ball_container;
        }

        @Override
        protected PosterHolder createViewHolder(int position, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ball_round_item_layout, parent, false);
            return new PosterHolder(view);
        }

        /**
         * A null entry is skipped, and no image is loaded for it.
         */
        @Override
        protected void onBind(Program data, PosterHolder holder, boolean hasFocus) {
            if (data != null) {
                holder.bind(data, holder.itemView.getContext());
            }
        }

        /**
         * Returns the adapter so the caller can chain notifyDataSetChanged; it does not notify by
         * itself.
         */
        ProgramAdapter setPrograms(List<Program> programs) {
            this.programs = programs;
            return this;
        }
    }

    private static class PosterHolder extends NewTvViewHolder {

        private ImageView poster;

        PosterHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.round_ball_poster);
        }

        /**
         * Loads the program image into the poster with rounded corners. The same folder
         * placeholder is used while loading and when loading fails.
         */
        void bind(Program info, Context c) {
            ImageLoader.loadImage(
                    new IImageLoader.Builder(poster, c, info.getImg())
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                            .setHasCorner(true)
            );
        }
    }
}
