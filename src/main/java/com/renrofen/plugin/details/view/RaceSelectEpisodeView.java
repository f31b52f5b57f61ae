/*
 * Shows a race episode list as a detail panel that hides itself when the list is empty. An
 * EpisodeStyleImpl built on the inflated recycler views handles selection and key events. An
 * episode listener set before that style exists is held in a field and applied once setRaceSubList
 * builds the style.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.views.DetailPanel;
import com.renrofen.plugin.details.views.DetailViewUtils;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.plugin.details.views.EpisodeSelectView.EpisodeStyle;
import com.renrofen.plugin.details.views.EpisodeSelectView.EpisodeStyleImpl;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RaceSelectEpisodeView extends FrameLayout implements DetailPanel {
    private TextView title;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewNav;
    /**
     * Null until setRaceSubList receives a non-empty list. Until then, key events, selection and
     * listener calls do nothing to it.
     */
    private EpisodeStyle style;
    /**
     * Keeps only a listener given before the style existed. Later listeners go straight to the
     * style and leave this field unchanged, so setRaceSubList reapplies this older one.
     */
    private EpisodeSelectListener listener;

    public RaceSelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.race_select_episode, this, true);
        title = findViewById(R.id.tv_play_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerViewNav = findViewById(R.id.recycler_view_nav);
    }


    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        DetailViewUtils.bindVisibleListener(this, listener);
    }

    @Override
    public boolean autoAlign() {
        // Unlike the header, this panel always opts out of auto alignment.
        return false;
    }

    @Override
    public View getFocusTarget() {
        return DetailViewUtils.findFocusTarget(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Only key-down events reach the style. Key-up events, and any key while the style is
        // null, return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.info("TencentStyle", "interruptKeyEvent: ");
            if (style != null) {
                boolean interrupt = style.interceptKeyEvent(event);
                Logger.info("TencentStyle", "interruptKeyEvent: " + interrupt);
                return interrupt;
            }
        }
        Logger.warn("TencentStyle", "interruptKeyEvent: return false");
        return false;
    }

    public void setCurrentSelectEposide(int index) {
        if (style != null) {
            style.setSelectedIndex(index, false);
        }
    }

    public void setRaceSubList(List<RaceSubContent> raceSubList) {
        if (raceSubList == null || raceSubList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        // The style is built once, from the first non-empty list. Later calls only update
        // visibility and reapply the listener; the new list is not passed on.
        if (style == null && raceSubList != null && !raceSubList.isEmpty()) {
            // Selection starts at index zero, and the ids tie the style to views in the inflated
            // layout.
            style = new EpisodeStyleImpl<>(raceSubList, 0, this, false, null, R.id.rl, R.id.recycler_view, R.id.recycler_view_nav);
        }

        Logger.info("RaceActivity", "setRaceSubList: ");
        // Applies any listener stored before the style existed; with a null field the call returns
        // at once.
        setTencentEpisodeChangeListener(listener);
    }

    public void setTencentEpisodeChangeListener(EpisodeSelectListener listener) {
        if (listener == null) {
            return;
        }
        if (style != null) {
            Logger.warn("RaceActivity", "setTencentEpisodeChangeListener: ");
            style.setOnEpisodeChangeListener(listener);
        } else {

            Logger.warn("RaceActivity", "setTencentEpisodeChangeListener: 赋值listener");
            this.listener = listener;
        }

    }
}
