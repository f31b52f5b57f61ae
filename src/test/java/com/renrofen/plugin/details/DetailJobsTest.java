package com.renrofen.plugin.details;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrofen.host.AppHost;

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

    @Test
    public void detailPagesShowTheirContent() throws Exception {
        host.launch();
        assertTrue(open("PS", "ps001", "山河长歌") instanceof ProgrameSeriesAndVarietyDetailActivity);
        host.key("BACK");
        assertTrue(open("TX-PS", "tx001", "江湖夜雨") instanceof TencentActivity);
        host.key("BACK");
        assertTrue(open("CT", "m001", "雄狮 对 海鹰") instanceof RaceActivity);
        host.key("BACK");
        // A Tencent race that is over: its state from the match's play times.
        assertTrue(open("TX-CT", "txm001", "天狼 对 白鲸") instanceof TencentRaceActivity && host.texts().contains("已结束"));
        host.stop();
    }
}
