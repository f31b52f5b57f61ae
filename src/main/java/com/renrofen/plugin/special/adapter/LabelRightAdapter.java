/*
 * Keeps two lists: data, the programmes of the label now shown, and playingPrograms, the list the
 * player is on, compared by reference. A click makes the shown list the playing one and records
 * the position. The mark and getPlayingPosition therefore only apply while the same list object is
 * shown.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;

import com.renrofen.cms.bean.Program;

import java.util.List;

/**
 * The programmes of the chosen label. The playing list (the label the player is on) may differ
 * from the shown one; OK on a programme plays it.
 */
public class LabelRightAdapter extends FocusBaseAdapter<Program> {

    public interface OnProgramClickListener {
        void onProgramClick(int position, Program data);
    }

    private OnProgramClickListener listener;
    private List<Program> playingPrograms;
    private int playingPosition;

    public LabelRightAdapter(Context context, List<Program> programs) {
        super(programs);
        playingPrograms = programs;
    }

    public void setOnProgramClickListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    public void setPrograms(List<Program> programs) {
        setData(programs);
    }

    public void setPlayingPrograms(List<Program> programs) {
        playingPrograms = programs;
    }

    public int getPlayingPosition() {
        // While another label's list is shown, this gives 0 rather than the playing index.
        return data == playingPrograms ? playingPosition : 0;
    }

    public Program getPlayingProgram() {
        // Null when the position is past the end of the playing list, for example after
        // setPlayingPrograms with a shorter list.
        return playingPrograms != null && playingPosition < playingPrograms.size() ? playingPrograms.get(playingPosition) : null;
    }

    public void resetPlayingPosition() {
        playingPosition = 0;
    }

    public boolean isPlayingLast() {
        // A null list counts as last; with five programmes, position 4 is the last.
        return playingPrograms == null || playingPosition >= playingPrograms.size() - 1;
    }

    @Override
    protected boolean isMarked(int position) {
        return data == playingPrograms && position == playingPosition;
    }

    @Override
    protected String getTitle(Program item, int position) {
        return item.getTitle();
    }

    @Override
    protected void onItemFocused(Program item, int position) {
        setSelectedPosition(position);
    }

    @Override
    protected void onItemClicked(Program item, int position) {
        playingPrograms = data;
        playingPosition = position;
        refreshList();
        if (listener != null) {
            listener.onProgramClick(position, item);
        }
    }
}
