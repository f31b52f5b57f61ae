package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renrofen.VideoPlayerView;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.newtv.plugin.mainpage.R;

/** D10 (template 12): programmes listed beside a small player; LEFT from the player lands on the programme it holds, DOWN and OK play another there. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTwelveTest {
    @Test
    public void keysPickTheProgrammeTheSmallPlayerPlays() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_12");
        assertTrue(host.front().getWindow().getCurrentFocus() instanceof VideoPlayerView);
        host.key("LEFT");
        assertEquals("远方的家", row(host));
        host.key("DOWN");
        assertEquals("雪原", row(host));
        host.key("OK");
        assertEquals("雪原", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
        host.stop();
    }

    private static CharSequence row(AppHost host) {
        return ((TextView) host.front().getWindow().getCurrentFocus().findViewById(R.id.news_title_line1)).getText();
    }
}
