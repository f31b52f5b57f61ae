/*
 * Each call to setEpisodes builds a fresh EpisodeStyleImpl that drives the list inside the
 * inflated layout. Live state and the playing index are stored in fields, so values set before any
 * data arrives are applied to each new style when it is built. Picks come back through onPick. The
 * listener wins if one is set; otherwise, only in page mode (after setPageData), the picked
 * program is opened. onViewReset clears this state and hides the view so it can be reused.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.details.DetailAdView;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;

import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

/**
 * One list of SelectEpisodeView: the episodes, highlights, live views or a page of programs of
 * one source tab. Picks go to the listener; a program of a page with no listener opens it.
 */
public class SelectEpisodeItemView extends LinearLayout implements DetailAdView {
    private final TextView titleView;
    private EpisodeSelectView.EpisodeStyleImpl<Object> style;
    private EpisodeSelectListener listener;
    private LiveState liveState;
    /**
     * -1 means no item is marked. setEpisodes replays only values of 0 or more.
     */
    private int playingIndex = -1;
    /**
     * Non-null only in page mode. It is what lets onPick open a program when no listener is set.
     */
    private List<?> pagePrograms;

    public SelectEpisodeItemView(Context context) {
        this(context, null);
    }

    public SelectEpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.race_select_episode, this, true);
        titleView = findViewById(R.id.tv_play_list);
        // setTitle only changes the text, so the title stays hidden unless something else shows
        // it.
        titleView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** isVertical is the tidbits' flag (TencentActivity calls it needTitle): every card shows its title, and the list runs across. */
    @SuppressWarnings("unchecked")
    public void setEpisodes(List data, int panelStyle, Object media, boolean isVertical) {
        // Cleared first so an ordinary list never opens programs on a pick. setPageData sets it
        // again after this call returns.
        pagePrograms = null;
        style = new EpisodeSelectView.EpisodeStyleImpl<>((List<Object>) data, panelStyle, this, false, media,
                R.id.rl, R.id.recycler_view, R.id.recycler_view_nav);
        style.setOnEpisodeChangeListener(this::onPick);
        // Replays state that was set before this data arrived, so it is not lost when the style is
        // rebuilt.
        if (liveState != null) {
            style.setLiveState(liveState);
        }
        if (playingIndex >= 0) {
            style.setSelectedIndex(playingIndex, false);
        }
    }

    public void setPageData(Page page, Content content) {
        List<Program> programs = page != null ? page.getPrograms() : null;
        setEpisodes(programs, 7, content, false);
        // Must come after setEpisodes, because setEpisodes clears this field.
        pagePrograms = programs;
    }

    @SuppressWarnings("unchecked")
    public void setData(List data) {
        // The first call builds the style with panel style 7 and no media. Later calls only swap
        // the data and keep the current listener, live state and selection.
        if (style == null) {
            setEpisodes(data, 7, null, false);
        } else {
            style.setData((List<Object>) data);
        }
    }

    private void onPick(int position) {
        if (listener != null) {
            listener.onChange(position);
        } else if (pagePrograms != null && position >= 0 && position < pagePrograms.size()) {
            ActivityJumper.jump((Program) pagePrograms.get(position));
        }
    }

    public void setEpisodeChangeListener(EpisodeSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the playing item (-1 for none); with focus it also takes the focus. */
    public void updatePlayingEpisode(int position, boolean focus) {
        // Stored even when no list exists yet, so the next setEpisodes can restore it.
        playingIndex = position;
        if (style != null) {
            style.setSelectedIndex(position, focus);
        }
    }

    public void setLiveState(LiveState state) {
        liveState = state;
        if (style != null) {
            style.setLiveState(state);
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Returns false while no list has been built, so the key continues to normal handling.
        return style != null && style.interceptKeyEvent(event);
    }

    @Override
    public void onViewReset() {
        // Clears everything a new setEpisodes would replay, so a reused view carries no old state.
        // The pick listener is kept.
        style = null;
        liveState = null;
        playingIndex = -1;
        pagePrograms = null;
        androidx.recyclerview.widget.RecyclerView list = findViewById(R.id.recycler_view);
        list.setAdapter(null);
        setVisibility(GONE);
    }
}
