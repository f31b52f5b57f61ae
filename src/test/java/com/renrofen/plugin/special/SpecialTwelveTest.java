package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.StateSet;
import android.widget.TextView;

import com.renrofen.VideoPlayerView;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.FullScreenPlayerActivity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.newtv.plugin.mainpage.R;

/** Template 12: programmes listed beside a small player, which plays the selected one from the start; LEFT from the player lands on the programme it holds, DOWN and OK play another there; OK on the player goes full screen and BACK returns. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTwelveTest {
    @Test
    public void keysPickTheProgrammeTheSmallPlayerPlays() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_12");
        assertTrue(host.front().getWindow().getCurrentFocus() instanceof VideoPlayerView);
        // The row marked playing plays at the start, and the focused player's container wears the frame.
        assertEquals("远方的家", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
        assertTrue(StateSet.stateSetMatches(new int[]{android.R.attr.state_focused}, host.front().findViewById(R.id.video_player_rl).getDrawableState()));
        host.key("LEFT");
        assertEquals("远方的家", row(host));
        // The focused row's light face holds dark words.
        assertEquals(0xFF1A1A1A, ((TextView) host.focus().findViewById(R.id.news_title_line1)).getCurrentTextColor());
        host.key("DOWN");
        assertEquals("雪原", row(host));
        host.key("OK");
        assertEquals("雪原", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
        // OK on the player goes full screen; BACK returns to the page, its small player playing 雪原 on and the focus on the list.
        Activity page = host.front();
        host.key("RIGHT");
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        host.key("BACK");
        assertSame(page, host.front());
        NewTVLauncherPlayerView small = NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
        assertTrue(small.isShown() && !small.isFullScreen() && small.isPlaying());
        assertEquals("雪原", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
        assertTrue(row(host).length() > 0);
        host.stop();
    }

    private static CharSequence row(AppHost host) {
        return ((TextView) host.front().getWindow().getCurrentFocus().findViewById(R.id.news_title_line1)).getText();
    }
}
