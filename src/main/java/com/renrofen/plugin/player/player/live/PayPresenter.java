package com.renrofen.plugin.player.player.live;

import com.renrofen.PayLivePlayer;

public interface PayPresenter extends PayLivePlayer {

    /**
     * An empty action makes the live implementation record its default pay page type.
     */
    void handlePayAction(String action);

    void destroy();

    /**
     * to change the background of the player for the pay prompt.
     */
    void setPlayerBgForPayPrompt();
}
