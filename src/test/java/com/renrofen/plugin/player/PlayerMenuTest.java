package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.sport.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class PlayerMenuTest extends PlayerTestBase {
    /**
     * P6: DOWN in full screen opens the bottom menu with its tabs and the series' episodes, each tile in its place;
     * the definitions are the stream's. OK on an episode plays it, OK on a definition switches the stream.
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
        // The focused first tile, grown by its focus, keeps clear of the second's poster.
        ViewGroup tiles = windows.get(windows.size() - 1).findViewById(R.id.recycler_view);
        assertTrue(drawnPoster(tiles.getChildAt(0)).right < drawnPoster(tiles.getChildAt(1)).left);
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

    /** Where a tile's poster is drawn in its row, its focus growth included. */
    private static RectF drawnPoster(View tile) {
        View poster = tile.findViewById(R.id.iv);
        RectF r = new RectF(poster.getLeft(), poster.getTop(), poster.getRight(), poster.getBottom());
        tile.getMatrix().mapRect(r);
        r.offset(tile.getLeft(), tile.getTop());
        return r;
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
