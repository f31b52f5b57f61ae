/*
 * Shows a fixed layout with no list and no player: page results are only stored, renderContent
 * does nothing, auto-play is off and no player container is given. At start-up the root view takes
 * focus and gets a click listener that only reports the click to the instrumentation agent.
 */
package com.renrofen.plugin.special.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

public class TwentyFragment extends BaseSpecialContentFragment {
    private static final String TAG = "TwentyFragment";
    private ModelResult<ArrayList<Page>> pageResult;


    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> pageModelResult) {
        pageResult = pageModelResult;
    }



    @Override
    protected void initContentViews(View view) {
        // Focus goes to the root view. The click listener makes the view clickable, so a confirm
        // press on it is handled here without further action.
        view.requestFocus();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void renderContent(String moduleId, Content content, int index) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }
}
