/*
 * Lists the first page's programs in a vertical list whose items open their program through
 * ActivityJumper; there is no embedded player, and renderContent does nothing. Page data may
 * arrive before or after the views exist, so onPageResult binds at once only when viewCreated is
 * set, and initContentViews binds any result already stored.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.ItemClickListener;
import com.renrofen.plugin.special.adapter.NineteenAdapter;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

public class SpecialNineteenFragment extends BaseSpecialContentFragment {

    private AiyaRecyclerView recycleView;

    private ModelResult<ArrayList<Page>> pageResult;


    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> data) {
        pageResult = data;
        if (viewCreated) {
            bindPrograms();
        }
    }

    /**
     * Makes the scroll to childUuid happen only on the first bind that has one.
     */
    private boolean firstScroll = true;

    private void bindPrograms() {
        // Nothing is bound when there are no pages or the first page has no program list.
        if (pageResult.getData().isEmpty() || pageResult.getData().get(0).getPrograms() == null) {
            return;
        }
        List<Program> data = pageResult.getData().get(0).getPrograms();
        // With fewer than 4 programs the scroll bar is hidden.
        if (pageResult.getData().get(0).getPrograms().size() < 4) {
            recycleView.setVerticalScrollBarEnabled(false);
        }
        ((NineteenAdapter) recycleView.getAdapter()).setPrograms(data).notifyDataSetChanged();


        // One-shot layout listener: once the new rows are laid out, the first one takes focus,
        // then the listener removes itself.
        recycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View first = recycleView.getChildAt(0);
                if (first != null) {
                    first.requestFocus();
                }

                recycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        // On the first bind, the list smooth-scrolls to the first program whose id equals
        // childUuid.
        if (firstScroll && !TextUtils.isEmpty(childUuid)) {
            firstScroll = false;

            for (int i = 0; i < data.size(); i++) {

                if (data.get(i).getL_id() != null && data.get(i).getL_id().equals(childUuid)) {
                    recycleView.smoothScrollToPosition(i);
                    break;
                }
            }

        }
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_nineteen;
    }

    @Override
    protected void initContentViews(View view) {
        recycleView = view.findViewById(R.id.recycle_view);
        recycleView.setAlign(0);
        recycleView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), RecyclerView.VERTICAL, false));
        NineteenAdapter adapter = new NineteenAdapter();

        adapter.setItemClickListener(new ItemClickListener<Program>() {
            @Override
            public void onItemClick(Program data, int position) {
                // Clicks log a 1-based position, then jump to the program.
                if (data != null) {
                    SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), data, String.valueOf(position + 1));
                    ActivityJumper.jump(data);
                }
            }

            @Override
            public void onItemSelected(int a, int b) {

            }

            @Override
            public void onViewFocused(View v) {

            }
        });

        recycleView.setAdapter(adapter);

        // Binds data that arrived before the views were created.
        if (pageResult != null) {
            bindPrograms();
        }


    }

    @Override
    protected void renderContent(String specialId, Content data, int position) {

    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }
}
