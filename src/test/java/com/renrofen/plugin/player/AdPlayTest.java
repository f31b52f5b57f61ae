package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renrofen.JumpHelper;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.sport.R;

import org.junit.Test;

public class AdPlayTest extends PlayerTestBase {
    /** OPEN_AD plays the startup video ad with its countdown; released and given a new ad, the ad view counts that one down; BACK leaves it. */
    @Test
    public void startupAdPlaysWithItsCountdown() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_AD");
        bundle.putString("action_uri", "http://localhost/ad.mp4");
        bundle.putInt("play_time", 15);
        assertTrue(JumpHelper.jumpWithBundle(bundle));
        host.run(3000);
        assertTrue(host.front() instanceof VideoAdActivity);
        assertTrue(host.texts().toString().contains("广告剩余时间 1"));
        // A screen opened over the ad and left again: the ad plays on, its countdown goes on.
        host.open("action_type", "OPEN_DETAILS", "content_type", "TV", "content_uuid", "tc001");
        host.key("BACK");
        assertTrue(host.front() instanceof VideoAdActivity);
        String shown = host.texts().toString();
        host.run(2000);
        assertNotEquals(shown, host.texts().toString());
        // The ad view released (as its host does) and given a new ad: the new ad's countdown runs.
        StartUpAdPlayerView ad = (StartUpAdPlayerView) ((ViewGroup) host.front().findViewById(R.id.video_view)).getChildAt(0);
        ad.release();
        ad.setDataSource("http://localhost/ad.mp4");
        ad.play();
        host.run(1500);
        shown = host.texts().toString();
        host.run(2000);
        assertNotEquals(shown, host.texts().toString());
        host.key("BACK");
        assertFalse(host.front() instanceof VideoAdActivity);
    }
}
