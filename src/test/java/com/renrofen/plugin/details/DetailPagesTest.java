package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.cms.BootGuide;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.rank.RankDetailActivity;
import com.renrofen.plugin.special.SpecialActivity;

import org.junit.Test;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Column, collection, race schedule, smart-theme, special and rank pages open filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
    private final AppHost host = new AppHost();

    private Activity open(String text, String... keyValues) throws Exception {
        host.open(keyValues);
        assertTrue(host.texts().toString(), host.texts().contains(text));
        return host.front();
    }

    /** The titles of the tabs whose selection mark shows, one after another. */
    private static String markedTab(ViewGroup tabs) {
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab.findViewById(tv.newtv.plugin.mainpage.R.id.select_img).getVisibility() == View.VISIBLE) {
                marked.append(((TextView) tab.findViewById(tv.newtv.plugin.mainpage.R.id.tab_title)).getText());
            }
        }
        return marked.toString();
    }

    /** The content ids of the user's subscriptions. */
    private List<String> subscriptions() throws InterruptedException {
        List<String> ids = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.renrofen.usercenter.UserCenterService.INSTANCE.getSubscribe(beans -> beans.forEach(b -> ids.add(b.getContentId())));
        host.run(500);
        return ids;
    }

    @Test
    public void pagesShowTheirContent() throws Exception {
        host.launch();
        assertTrue(open("晚间体育", "action_type", "OPEN_DETAILS", "content_type", "TV", "content_uuid", "tc001") instanceof ColumnPageActivity);
        // It opens with 全屏 focused, which reads dark on its light face.
        assertEquals(tv.newtv.plugin.mainpage.R.id.fullScreen, host.focus().getId());
        assertEquals(0xFF1A1A1A, ((TextView) host.focus()).getCurrentTextColor());
        // OK on 订阅 subscribes the column (已订阅, among the user's subscriptions); OK again unsubscribes it.
        host.key("RIGHT");
        host.key("RIGHT");
        host.key("OK");
        assertEquals("已订阅", ((TextView) host.focus()).getText().toString());
        assertTrue(subscriptions().contains("tc001"));
        host.key("OK");
        assertEquals("订阅", ((TextView) host.focus()).getText().toString());
        assertTrue(subscriptions().isEmpty());
        // 全屏 opens the full-screen player. The focused small player is framed.
        host.key("LEFT");
        host.key("LEFT");
        host.key("LEFT");
        assertTrue(android.util.StateSet.stateSetMatches(new int[] {android.R.attr.state_focused}, ((View) host.focus().getParent()).getDrawableState()));
        host.key("RIGHT");
        host.key("OK");
        assertTrue(host.front() instanceof com.renrofen.plugin.player.FullScreenPlayerActivity);
        host.key("BACK");
        // The 播放列表's first card, focused and grown, is drawn over its neighbour.
        host.key("DOWN");
        host.key("LEFT");
        View card = host.focus();
        ViewGroup list = (ViewGroup) card.getParent();
        assertTrue(card == list.getChildAt(0) && card.getScaleX() > 1 && card.getZ() > list.getChildAt(1).getZ());
        host.key("BACK");
        assertTrue(open("大河纪行 源头", "action_type", "OPEN_DETAILS", "content_type", "CG", "content_uuid", "cg001") instanceof ProgramCollectionV2Activity);
        // Both episodes, the details of the series the playing one belongs to, and the word on its 收藏 button.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("大河纪行 峡谷", "从源头到入海口的六段旅程。", "收藏")));
        // The playing episode shows its play icon, its duration whole beside it.
        View icon = host.front().findViewById(tv.newtv.plugin.mainpage.R.id.iv_playing);
        assertTrue(icon.isShown() && icon.getBackground() != null
                && ((View) icon.getParent()).findViewById(tv.newtv.plugin.mainpage.R.id.time).getRight() <= icon.getLeft());
        host.key("BACK");
        // The categories as a schedule cell carries them (content_child_uuid).
        assertTrue(open("联赛", "action_type", "OPEN_SCHEDULE", "content_child_uuid", "{\"cateLv1\":\"m_football\",\"cateLv2\":\"m_league\"}") instanceof RaceScheduleActivity);
        assertTrue(host.texts().contains("直播中")); // today's match is live: its play times are read as ms
        // The focused match is marked and shows its subtitle whole, below the category's picture; OK opens its race page.
        View match = host.focus(), picture = host.front().findViewById(tv.newtv.plugin.mainpage.R.id.icon);
        android.graphics.Rect line3 = new android.graphics.Rect();
        assertTrue(match.getId() == tv.newtv.plugin.mainpage.R.id.focus_view && match.findViewById(tv.newtv.plugin.mainpage.R.id.tv_line3).getGlobalVisibleRect(line3));
        assertTrue(line3.toString(), line3.height() == match.findViewById(tv.newtv.plugin.mainpage.R.id.tv_line3).getHeight());
        int[] at = new int[2], iconAt = new int[2];
        match.getLocationOnScreen(at);
        picture.getLocationOnScreen(iconAt);
        assertTrue(picture.isShown() && iconAt[1] + picture.getHeight() <= at[1]);
        host.key("OK");
        assertTrue(host.front() instanceof RaceActivity);
        host.key("BACK");
        host.key("BACK");
        assertTrue(open("山河长歌", "action_type", "OPEN_BD_LIST", "content_uuid", "rank_tv") instanceof RankDetailActivity);
        host.key("DOWN");
        assertTrue(host.front() instanceof RankDetailActivity);
        // The focused row, grown, stays whole in the list; its programme (TX-PS) plays in the
        // preview, and OK opens it.
        View row = host.focus();
        float grown = (row.getScaleX() - 1) * row.getWidth() / 2;
        assertTrue(grown > 0 && row.getLeft() - grown >= 0 && row.getRight() + grown <= ((View) row.getParent()).getWidth());
        host.run(3000);
        ViewGroup preview = host.front().findViewById(tv.newtv.plugin.mainpage.R.id.small_play);
        assertTrue(((com.renrofen.VideoPlayerView) preview.getChildAt(0)).isPlaying());
        host.key("OK");
        assertTrue(host.front() instanceof TencentActivity && host.texts().contains("江湖夜雨"));
        host.key("BACK");
        host.key("BACK");
        // The second list: its items, and the mark under its own tab alone.
        assertTrue(open("雪原", "action_type", "OPEN_BD_LIST", "content_uuid", "rank_movie") instanceof RankDetailActivity);
        assertEquals("电影榜", markedTab(host.front().findViewById(tv.newtv.plugin.mainpage.R.id.rank_tabs)));
        host.key("BACK");
        // Special template 3: its fragment shows the page's block.
        assertTrue(open("专题推荐", "action_type", "OPEN_SPECIAL", "content_uuid", "special_3", "page_uuid", "special_3") instanceof SpecialActivity);
        assertTrue(host.texts().contains("山河长歌"));
        host.key("BACK");
        // The "more" cell of a theme block hands on the block's data address (pages.json block 104).
        assertTrue(open("远方的家", "action_type", "OPEN_SMART_THEME_DETAIL", "block_type", "8", "isAi", "7",
                "content_uuid", BootGuide.getBaseUrl("CMS") + "api/v31/app/channel/smarttheme/951.json") instanceof SmartThemeDetailActivity);
        host.stop();
    }
}
