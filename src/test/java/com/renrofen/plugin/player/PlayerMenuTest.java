package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class PlayerMenuTest extends PlayerTestBase {
    /**
     * P6: DOWN in full screen opens the bottom menu with its tabs and the series' episodes; the definitions are
     * the stream's. OK on an episode plays it, OK on a definition switches the stream.
     */
    @Test
    public void theMenuOpensAndItsItemsAct() throws Exception {
        open("PS", "ps001");
        host.key("DOWN");
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.front().getWindowManager())).getViews();
        StringBuilder shown = new StringBuilder();
        texts(windows.get(windows.size() - 1), shown);
        assertTrue(shown.toString(), shown.toString().startsWith("选集|清晰度|更多|"));
        assertTrue(shown.toString().contains("山河长歌 第2集"));
        assertEquals("[sd, hd, shd, fhd]",
                player.getNewTVLauncherPlayerView().getDefinitionData().getDefinitionList().toString());
        // OK on the next episode plays it; on the definition tab, OK on the next definition switches to it.
        host.key("RIGHT");
        host.key("OK");
        assertEquals("山河长歌 第2集", player.getNewTVLauncherPlayerView().getPlaying().getTitle());
        host.key("DOWN");
        host.key("DOWN");
        host.key("RIGHT");
        host.key("UP");
        host.key("RIGHT");
        host.key("OK");
        assertEquals("hd", player.getNewTVLauncherPlayerView().getDefinitionData().getDefinition());
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
