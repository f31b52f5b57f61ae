package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.renrofen.JumpHelper;
import com.renrofen.VideoPlayerView;
import com.renrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.newtv.plugin.mainpage.R;

/** D10 (template 12): programmes listed beside a small player; LEFT from the player lands on the programme it holds, DOWN and OK pick another. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTwelveTest {
    @Test
    public void keysPickTheProgrammeOfTheSmallPlayer() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Bundle b = new Bundle();
        b.putString("action_type", "OPEN_SPECIAL");
        b.putString("content_uuid", "special_12");
        assertTrue(JumpHelper.jumpWithBundle(b));
        host.run(5000);
        assertTrue(host.front().getWindow().getCurrentFocus() instanceof VideoPlayerView);
        host.key("LEFT");
        assertEquals("远方的家", row(host));
        host.key("DOWN");
        assertEquals("雪原", row(host));
        host.stop();
    }

    private static CharSequence row(AppHost host) {
        return ((TextView) host.front().getWindow().getCurrentFocus().findViewById(R.id.news_title_line1)).getText();
    }
}
