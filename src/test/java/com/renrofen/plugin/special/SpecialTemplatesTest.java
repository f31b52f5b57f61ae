package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrofen.host.AppHost;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/** Special templates 21 (player and list), 17 (news with a video), 18 (picture set) and 3 (headed list), one after another in one run. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTemplatesTest {
    private final AppHost host = new AppHost();

    @Test
    public void templatesShowTheirPagesAndTakeTheirKeys() throws Exception {
        AppHost.dataCopy("cms/pages.json", "\"pageTitle\": \"冬日专题\", \"subTitle\": \"冬日专题\"", "\"pageTitle\": \"冬日专题\", \"subTitle\": \"\"");
        host.launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_SPECIAL&content_uuid=special_21");
        host.key("OK");
        twentyOneListsBesideItsPlayerAndOkOpensAnItem();
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_17");
        seventeenPlaysItsVideoAndLabelsItsNews();
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_18");
        eighteenCountsItsPictures();
        // 3 with an empty subtitle still heads its page with its title and description.
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_3");
        assertTrue(host.texts().containsAll(Arrays.asList("冬日专题", "一周好剧与体育")));
        host.stop();
    }

    private void twentyOneListsBesideItsPlayerAndOkOpensAnItem() throws Exception {
        View player = host.front().findViewById(R.id.video_player_rl);
        host.key("RIGHT");
        View item = host.focus();
        assertEquals(R.id.focus_layout, item.getId());
        // The list stands to the right of the player, as its keys go.
        int[] at = new int[2], playerAt = new int[2];
        item.getLocationOnScreen(at);
        player.getLocationOnScreen(playerAt);
        assertTrue(at[0] >= playerAt[0] + player.getWidth());
        host.key("OK");
        assertTrue(host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        assertTrue(host.texts().contains("山河长歌"));
    }

    private void seventeenPlaysItsVideoAndLabelsItsNews() throws Exception {
        assertEquals("远方的家", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(Arrays.asList("作者：", "编辑：", "责任编辑：")));
        // Every paragraph of the news is laid out, the last one too.
        assertTrue(texts.stream().anyMatch(t -> t.endsWith("第二段正文：比赛持续十天。")));
        // Without a simulcast code the source opens the info row.
        host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_17n");
        assertTrue(host.texts().contains("无同步码的新闻"));
    }

    private void eighteenCountsItsPictures() throws Exception {
        host.key("RIGHT");
        List<String> texts = host.texts();
        int at = texts.indexOf("第二张：雪原剧照");
        assertEquals(Arrays.asList("2", "/", "4"), texts.subList(at - 3, at));
    }
}
