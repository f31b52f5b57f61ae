/*
 * Prepares a vertical list for a medal page. onPageResult and initContentViews can come in either
 * order, and each calls setupRecyclerView, which acts only when both the page result and the list
 * view are present. The list gets a vertical LinearLayoutManager and a CommonItemDecoration, and
 * no adapter is set here.
 */
package com.renrofen.plugin.special.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.views.widget.CommonItemDecoration;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

public class MedalFragment extends BaseSpecialContentFragment {

    private RecyclerView recyclerView;

    private ModelResult<ArrayList<Page>> pageResult;

    private void setupRecyclerView() {
        // Setup is skipped while either the result or the view is still missing, so the later of
        // the two calls does the setup.
        if (pageResult != null && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new CommonItemDecoration(0, 0, 0, 25));
        }
    }

    private static final String TAG = "MedalFragment";

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        // The result is stored even when it is null.
        pageResult = result;
        Logger.log(TAG, "setModuleInfo: " + result);
        setupRecyclerView();
    }

    @Override
    protected void initContentViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medal;
    }

    @Override
    protected void renderContent(String model, Content content, int position) {

    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }
}
