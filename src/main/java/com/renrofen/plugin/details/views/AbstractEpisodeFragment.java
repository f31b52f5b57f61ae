/*
 * Base fragment for episode lists that builds its root view once through the subclass's createView
 * and returns that same view on every later onCreateView. destroy clears the cached view; after
 * that, findChildView returns null and postToView drops its task until a new view is built. The
 * abstract methods form the contract a detail page uses to fill, select and focus episodes. The
 * lifecycle overrides wrap each super call with NBS instrumentation begin and end calls.
 */
package com.renrofen.plugin.details.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.pub.ad.ADItem;

import java.util.List;

@NBSInstrumented
public abstract class AbstractEpisodeFragment extends Fragment{
    public NBSTraceUnit _nbs_trace;
    protected View rootView;

    public void destroy() {
        // The next onCreateView call builds a fresh view through createView.
        rootView = null;
    }

    protected View findChildView(int id) {
        if (rootView != null) return rootView.findViewById(id);
        return null;
    }

    protected void postToView(Runnable runnable, int delay) {
        if (rootView != null) {
            // The delay is in milliseconds, as View.postDelayed expects.
            rootView.postDelayed(runnable, delay);
        }
    }

    public abstract void refreshPage();

    public abstract void showAd(ADItem item);

    public abstract int getItemCount();

    public abstract void clearContent();

    public abstract void selectItem(int number);

    public abstract String getEpisodeTitle(int position, int i);

    public abstract void onEpisodesLoaded();

    public abstract int getSelectedIndex();

    public abstract void bindContent(Content content);

    public abstract void showCorner(DetailCorner corner);

    public abstract void requestDefaultFocus();

    public abstract void setupPager(ResizeViewPager viewPager, int titlepagevpitem1, ItemStateListener mItemChangeListener);

    public abstract void showSubContents(List<SubContent> dataList);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment", container);
        if(rootView == null){
            // Only the first call, or the first after destroy, builds the view; later calls reuse
            // it along with any state already in it.
            rootView = createView(inflater, container, savedInstanceState);
        }
        // A cached view may still sit in the container from the previous creation. Android throws
        // IllegalStateException when a child that already has a parent is added, so the view is
        // detached first.
        if(rootView.getParent() != null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
        return rootView;
    }

    /**
     * Must return a non-null view, because onCreateView reads getParent on the result straight
     * away.
     */
    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the traced span covers the framework's own
        // creation work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.plugin.details.views.AbstractEpisodeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
