package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.host.AppHost;
import com.renrofen.plugin.details.view.EpisodesItemView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D1, D4, D5, D6: a detail block opened in the app shows its content from the stand-in server; BACK leaves it. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    private final AppHost host = new AppHost();

    private Activity open(String type, String id, String title) throws Exception {
        host.open("action_type", "OPEN_DETAILS", "content_type", type, "content_uuid", id);
        Activity page = host.front();
        assertTrue(host.texts().contains(title));
        return page;
    }

    /** The views of a type that are laid out with a size. */
    private static int drawn(View v, Class<?> type) {
        int n = type.isInstance(v) && v.getWidth() > 0 && v.getHeight() > 0 ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += drawn(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }

    @Test
    public void detailPagesShowTheirContent() throws Exception {
        host.launch();
        assertTrue(open("PS", "ps001", "山河长歌") instanceof ProgrameSeriesAndVarietyDetailActivity);
        assertTrue(drawn(host.front().getWindow().getDecorView(), EpisodesItemView.class) > 0);
        host.key("BACK");
        assertTrue(open("TX-PS", "tx001", "江湖夜雨") instanceof TencentActivity);
        assertTrue(host.texts().contains("江湖夜雨 第1集"));
        // The 花絮 tab of its tab page (configType 3) lists the tidbits; OK on one plays it.
        host.key("DOWN");
        host.key("LEFT");
        assertTrue(host.texts().toString(), host.texts().contains("江湖夜雨 花絮：武打设计"));
        host.key("DOWN");
        host.key("OK");
        assertEquals("tx001t1", NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView().getPlaying().getTencentVid());
        host.key("BACK");
        host.key("BACK");
        // A free match on now: its score shows, and its stream passes the live pay check.
        assertTrue(open("CT", "m001", "雄狮 对 海鹰") instanceof RaceActivity);
        assertTrue(host.texts().toString(), host.texts().contains("1 - 0") && !host.texts().toString().contains("鉴权失败"));
        // Its start time on the device's clock (Beijing time) is the one its schedule (赛程) shows.
        String start = host.texts().stream().filter(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")).findFirst().get();
        host.key("RIGHT");
        host.key("OK");
        assertTrue(host.texts().toString(), host.front() instanceof RaceScheduleActivity
                && host.texts().contains(start.substring(5, 10)) && host.texts().contains(start.substring(11)));
        host.key("BACK");
        host.key("BACK");
        // A Tencent race that is over: its state from the match's play times.
        assertTrue(open("TX-CT", "txm001", "天狼 对 白鲸") instanceof TencentRaceActivity && host.texts().contains("已结束"));
        host.stop();
    }
}
