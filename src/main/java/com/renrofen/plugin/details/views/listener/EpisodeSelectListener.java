package com.renrofen.plugin.details.views.listener;

/**
 * Told which episode (or item) of a list the user picked.
 */
public interface EpisodeSelectListener {
    void onChange(int position);
}
