package com.renrofen.plugin.details;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrofen.cms.BootGuide;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.rank.RankDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D2, D3, D7, D8, D11: column, collection, race schedule, smart-theme and rank pages open filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
    private final AppHost host = new AppHost();

    private Activity open(String text, String... keyValues) throws Exception {
        host.open(keyValues);
        assertTrue(host.texts().toString(), host.texts().contains(text));
        return host.front();
    }

    @Test
    public void pagesShowTheirContent() throws Exception {
        host.launch();
        assertTrue(open("晚间体育", "action_type", "OPEN_DETAILS", "content_type", "TV", "content_uuid", "tc001") instanceof ColumnPageActivity);
        host.key("BACK");
        assertTrue(open("大河纪行 源头", "action_type", "OPEN_DETAILS", "content_type", "CG", "content_uuid", "cg001") instanceof ProgramCollectionV2Activity);
        host.key("BACK");
        assertTrue(open("联赛", "action_type", "OPEN_SCHEDULE", "categoryId", "m_league", "parentCategoryId", "m_football") instanceof RaceScheduleActivity);
        assertTrue(host.texts().contains("直播中")); // today's match is live: its play times are read as ms
        host.key("BACK");
        assertTrue(open("山河长歌", "action_type", "OPEN_BD_LIST", "content_uuid", "rank_tv") instanceof RankDetailActivity);
        host.key("DOWN");
        assertTrue(host.front() instanceof RankDetailActivity);
        host.key("BACK");
        // The "more" cell of a theme block hands on the block's data address (pages.json block 104).
        assertTrue(open("远方的家", "action_type", "OPEN_SMART_THEME_DETAIL", "block_type", "8", "isAi", "7",
                "content_uuid", BootGuide.getBaseUrl("CMS") + "api/v31/app/channel/smarttheme/951.json") instanceof SmartThemeDetailActivity);
        host.stop();
    }
}
