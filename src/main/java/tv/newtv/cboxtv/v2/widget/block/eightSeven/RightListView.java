/*
 * A vertical panel that wraps an XRecycleView list of Program rows, each showing a title and an
 * optional subtitle. It keeps one selected index and reports each change through
 * OnItemChangeListener. The selection moves in three ways: when a direct child takes focus
 * (requestChildFocus), when selectedNext advances with wraparound, and when setData replaces the
 * list and re-reports the current index. The focused child is drawn last so that it paints over
 * its siblings. Clicks handled by this view are forwarded to the listener's onItemClicked.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.bean.Program;

import java.util.List;

import tv.newtv.cboxtv.v2.lib.recycleview.XAdapter;
import tv.newtv.cboxtv.v2.lib.recycleview.XRecycleView;
import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class RightListView extends LinearLayout implements View.OnClickListener {
    private XRecycleView mListView;

    /**
     * The list shared with the adapter through update, and used to look up the Program passed to
     * onItemChanged.
     */
    private List<Program> mPrograms;

    private OnItemChangeListener mOnItemChange;

    /**
     * This is a position among this layout's direct children when it comes from requestChildFocus,
     * and a list position when it comes from selectedNext or setData.
     */
    private int selectedIndex = 0;

    /**
     * Caches the first child resolved by requestDefaultFocus, and is reused on later calls even if
     * selectedIndex has changed.
     */
    private View currentChildView;

    public interface OnItemChangeListener {
        void onItemChanged(int index, Program program);

        void onItemClicked();
    }

    private static class ProgramViewHolder extends XViewHolder {

        ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected int getFocusViewId() {
            return R.id.focus_layout;
        }

        /**
         * Shows the subtitle only when it is non-empty. Otherwise the subtitle is set to GONE, so
         * a stale subtitle from a recycled row is not left visible.
         */
        public void bindProgram(Program program) {
            TextView title = itemView.findViewById(R.id.title_text);
            TextView subTitle = itemView.findViewById(R.id.sub_title_text);
            title.setText(program.getTitle());
            String sub = program.getSubTitle();
            if (!TextUtils.isEmpty(sub)) {
                subTitle.setVisibility(VISIBLE);
                subTitle.setText(sub);
            } else {
                subTitle.setVisibility(GONE);
            }
        }
    }

    private static class ProgramAdapter extends XAdapter<Program, ProgramViewHolder> {

        private List<Program> programs;

        @Override
        protected List<Program> getData() {
            return programs;
        }

        public void update(List<Program> programs) {
            this.programs = programs;
            notifyDataSetChanged();
        }

        @Override
        protected ProgramViewHolder createViewHolder(View view) {
            return new ProgramViewHolder(view);
        }

        @Override
        protected int getLayoutRes(int i) {
            return R.layout.login_item_layout;
        }

        /**
         * Rebinds the title and subtitle text whenever the adapter applies a focus state to a row.
         */
        @Override
        protected void applyFocusState(ProgramViewHolder viewHolder, Program program, int index, boolean e) {
            viewHolder.bindProgram(program);
        }

        @Override
        protected void onSelectionChanged(Program data, int flag) {

        }

        @Override
        protected void setFocusVisual(ProgramViewHolder viewHolder, boolean selected) {
        }
    }


    public RightListView(Context context) {
        this(context, null);
    }

    public RightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        // Required so that the framework consults getChildDrawingOrder below. Without it, the
        // focused child would keep its natural order and could be drawn under later siblings.
        setChildrenDrawingOrderEnabled(true);

        LayoutInflater.from(context)
                .inflate(R.layout.login_right_layout,this,true);

        mListView = findViewById(R.id.list_view);
        mListView.setLayoutManager(3,1);
        ProgramAdapter mProgramAdapter = new ProgramAdapter();
        mProgramAdapter.enableDeferFocus();
        mListView.setAdapter(mProgramAdapter);
        mProgramAdapter.update(mPrograms);
    }

    /**
     * A repeated index is ignored unless force is set. The listener fires only when the index is
     * inside mPrograms, so an index equal to the size updates the list view but notifies nobody.
     */
    private void setSelectedIndex(int index,boolean force) {
        if(selectedIndex == index && !force) {
            return;
        }

        selectedIndex = index;
        if(mListView != null) {
            mListView.setSelectedIndex(index);
        }

        if(mOnItemChange != null && selectedIndex < mPrograms.size()) {
            mOnItemChange.onItemChanged(selectedIndex,mPrograms.get(selectedIndex));
        }
    }

    private void updateData(View itemView, Program program) {
        TextView title = itemView.findViewById(R.id.title_text);
        TextView subTitle = itemView.findViewById(R.id.sub_title_text);
        title.setText(program.getTitle());
        String sub = program.getSubTitle();
        if (!TextUtils.isEmpty(sub)) {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(sub);
        } else {
            subTitle.setVisibility(GONE);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View focusedChild = getFocusedChild();
        if(focusedChild == null) {
            return super.getChildDrawingOrder(childCount,index);
        }

        int indexOfChild = indexOfChild(focusedChild);
        if(indexOfChild >= childCount - 1) {
            return index;
        }

        if (index == childCount - 1) {
            index = indexOfChild;
        } else if (indexOfChild == index) {
            index = childCount - 1;
        }

        return index;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(mOnItemChange != null) {
            mOnItemChange.onItemClicked();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int index = indexOfChild(child);
        setSelectedIndex(index,false);
    }

    public boolean requestDefaultFocus() {
        if(currentChildView == null) {
            currentChildView = getChildAt(selectedIndex);
        }
        return currentChildView.requestFocus();
    }

    public void selectedNext() {
        // Wraps to 0 past the end or when no data is set. For example, with 3 programs and
        // selectedIndex 2, next becomes 0.
        int next = selectedIndex + 1;
        if(mPrograms == null || next >= mPrograms.size()) {
            next = 0;
        }

        setSelectedIndex(next,false);
    }

    /**
     * The update is forced so the listener receives the new Program at the current index even when
     * the index itself did not change.
     */
    public void setData(List<Program> programs) {
        this.mPrograms = programs;
        if(mListView != null) {
            if(mListView.getAdapter() != null
                    && mListView.getAdapter() instanceof ProgramAdapter) {
                ((ProgramAdapter)mListView.getAdapter()).update(mPrograms);
            }
        }
        setSelectedIndex(selectedIndex,true);
    }

    public void setOnItemChange(OnItemChangeListener listener) {
        this.mOnItemChange = listener;
    }
}
