/*
 * A label list whose mark follows the playing label rather than the focused one. Focusing a label
 * moves the selected position and reports it, while the mark stays on playingPage. Both start at
 * the index given to the constructor.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;

import com.renrofen.cms.bean.Page;

import java.util.List;

/** The labels (blocks) of a label page: focusing one lists its programmes, OK goes to them. */
public class LabelLeftAdapter extends FocusBaseAdapter<Page> {

    public interface OnPageListener {
        void onClick(int pageIndex);

        void onPageSelected(Page page, int pagePosition);
    }

    private OnPageListener listener;
    private int playingPage;
    private boolean paused;

    public LabelLeftAdapter(Context context, List<Page> pages, int selectedPageIndex) {
        super(pages);
        setSelectedPosition(selectedPageIndex);
        playingPage = selectedPageIndex;
    }

    public void setOnPageListener(OnPageListener listener) {
        this.listener = listener;
    }

    public int getPlayingPage() {
        return playingPage;
    }

    /**
     * This redraws through refreshList, so during a scroll the mark moves once scrolling stops.
     */
    public void setPlayingPage(int page) {
        playingPage = page;
        refreshList();
    }

    /** While the player is paused the playing label is not marked. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        refreshList();
    }

    @Override
    protected boolean isMarked(int position) {
        // Hidden while paused, so setPaused(true) unmarks every row after the refresh, which may
        // be deferred.
        return !paused && position == playingPage;
    }

    @Override
    protected String getTitle(Page item, int position) {
        return item.getBlockTitle();
    }

    @Override
    protected void onItemFocused(Page item, int position) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onPageSelected(item, position);
        }
    }

    @Override
    protected void onItemClicked(Page item, int position) {
        // A click only reports the index; the mark moves when setPlayingPage is called.
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
