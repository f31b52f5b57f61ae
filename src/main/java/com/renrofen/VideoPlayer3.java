package com.renrofen;

import android.content.Context;
import android.view.View;

/**
 * The player module as the pages see it: PlayerListener under the names its callers use.
 * DefaultPlayerStub answers as a player that plays nothing; PlayerImpl is the real one.
 */
public interface VideoPlayer3 extends PlayerListener {

    default String getStatus() {
        return null;
    }

    default String getCategory() {
        return null;
    }

    default void init(Context context) {
        startPlayer(context);
    }

    default boolean isPlayerFullScreen(Context context) {
        return canPlay(context);
    }

    /**
     * The four container calls drop the player config kept for that container.
     */
    default void clearDefaultConfig(View container) {
        attachView(container);
    }

    default void detachContainer(View container) {
        attachView(container);
    }

    default void releaseContainer(View container) {
        attachView(container);
    }

    default void unbindContainer(View container) {
        attachView(container);
    }

    /**
     * The page id survives release(), like the id kept by setSource.
     */
    default void setPageId(String pageId) {
        setSource(pageId);
    }

    default String getTopic() {
        return getVideoId();
    }

    default String getPanel() {
        return getVideoUrl();
    }

    default String getSecondPanel() {
        return getSource();
    }
}
