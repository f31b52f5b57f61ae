package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.host.AppHost;
import com.renrofen.sport.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class PlayerMenuTest extends PlayerTestBase {
    /**
     * DOWN in full screen opens the bottom menu with its tabs and the series' episodes, each tile in its place;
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
        // 更多: the 片头片尾 label reads whole beside a focused, grown 全屏 or 跳过; OK on 帮助 shows the feedback layer
        // over the video, which takes the keys, and BACK closes it.
        for (String k : new String[] {"DOWN", "DOWN", "RIGHT", "RIGHT", "UP", "RIGHT"}) host.key(k);
        View fullScreen = menuWindow().findFocus(), label = menuWindow().findViewById(R.id.opening_ending);
        host.key("RIGHT");
        View skip = menuWindow().findFocus();
        assertTrue(fullScreen.getId() == R.id.full_screen && skip.getId() == R.id.skip && fullScreen.getScaleX() == 1 && skip.getScaleX() > 1);
        assertTrue(drawn(skip).left >= label.getRight());
        host.key("LEFT");
        assertTrue(fullScreen.getScaleX() > 1 && drawn(fullScreen).right <= label.getLeft());
        for (String k : new String[] {"RIGHT", "RIGHT", "RIGHT"}) host.key(k);
        host.key("OK");
        View upload = host.focus();
        assertTrue(AppHost.describe(upload), upload == player.getNewTVLauncherPlayerView().findViewById(R.id.tv_log_up) && upload.isShown());
        host.key("BACK");
        assertTrue(host.front() instanceof NewTvPlayerV2Activity && !upload.isShown());
    }

    private View menuWindow() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.front().getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** Where a view is drawn in its parent, its focus growth included. */
    private static RectF drawn(View v) {
        RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
        v.getMatrix().mapRect(r);
        r.offset(v.getLeft(), v.getTop());
        return r;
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
