package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.VideoPlayerView;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.details.view.EpisodesItemView;
import com.renrofen.plugin.player.FullScreenPlayerActivity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneId;

/** A detail block opened in the app shows its content from the stand-in server; BACK leaves it. */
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

    /** The first player drawn in a view, or null. */
    private static VideoPlayerView player(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoPlayerView p = player(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return v instanceof VideoPlayerView ? (VideoPlayerView) v : null;
    }

    private static String nowPlaying() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView().getPlaying().getTencentVid();
    }

    @Test
    public void detailPagesShowTheirContent() throws Exception {
        // A copy of the stand-in's data, whose match m001 is on for two hours either side of now
        // (Beijing time, as the servers keep it), whatever this machine's zone.
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Shanghai"));
        String on = String.format("\"start\":\"%s\",\"end\":\"%s\"", now.getHour() < 2 ? "00:00" : String.format("%02d:%02d", now.getHour() - 2, now.getMinute()),
                now.getHour() > 21 ? "23:59" : String.format("%02d:%02d", now.getHour() + 2, now.getMinute()));
        Path matches = AppHost.dataCopy("cms/matches.json", "\"start\":\"00:00\",\"end\":\"23:59\",\"leftTeamName\":\"雄狮\"",
                on + ",\"leftTeamName\":\"雄狮\"").resolve("cms/matches.json");
        // And a floor under the PS pages.
        Files.write(matches.getParent().getParent().resolve("bootguide/keys.txt"), "\ndetailFloor-PS-videoType-全部 detail_floor\n".getBytes("UTF-8"),
                java.nio.file.StandardOpenOption.APPEND);
        try {
            showContent(matches);
        } finally {
            System.clearProperty("stub.data");
        }
    }

    private void showContent(Path matches) throws Exception {
        host.launch();
        assertTrue(open("PS", "ps001", "山河长歌") instanceof ProgrameSeriesAndVarietyDetailActivity);
        assertTrue(drawn(host.front().getWindow().getDecorView(), EpisodesItemView.class) > 0);
        // Over its floor, it opens with 全屏 focused; its header shows no 点赞 (the PS page has no praise).
        assertEquals(tv.newtv.plugin.mainpage.R.id.fullScreen, host.focus().getId());
        assertTrue(host.texts().contains("猜你喜欢") && !host.texts().contains("点赞"));
        host.key("BACK");
        assertTrue(open("TX-PS", "tx001", "江湖夜雨") instanceof TencentActivity);
        assertTrue(host.texts().contains("江湖夜雨 第1集"));
        // The 花絮 tab of its tab page (configType 3) lists the tidbits in a row; OK on one plays it.
        host.key("DOWN");
        host.key("LEFT");
        assertTrue(host.texts().toString(), host.texts().contains("江湖夜雨 花絮：武打设计"));
        host.key("DOWN");
        host.key("RIGHT");
        host.key("OK");
        assertEquals("tx001t2", NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView().getPlaying().getTencentVid());
        host.key("BACK");
        // Down to the floors, the header's player goes up with its header, off the 选集 row that scrolls under its first place.
        VideoPlayerView shown = player(host.front().getWindow().getDecorView());
        int[] at = new int[2], row = new int[2];
        shown.getLocationOnScreen(at);
        int first = at[1] + shown.getHeight();
        host.key("DOWN");
        host.key("DOWN");
        host.key("DOWN");
        host.front().findViewById(tv.newtv.plugin.mainpage.R.id.select_episode_view).getLocationOnScreen(row);
        shown.getLocationOnScreen(at);
        assertTrue(row[1] + " " + at[1], row[1] < first && at[1] + shown.getHeight() <= row[1]);
        // There the first 猜你喜欢 card has the focus: grown, with its frame, it shows whole (no parent or the screen's edge cuts it).
        View card = host.focus();
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(card instanceof tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout && card.getScaleX() > 1 && card.getGlobalVisibleRect(seen));
        assertTrue(seen.toString(), seen.width() >= card.getWidth() * card.getScaleX() - 1 && seen.height() >= card.getHeight() * card.getScaleY() - 1);
        host.key("BACK");
        // A free match on now: its score shows, its stream passes the live pay check and plays in
        // the header; a score changed on the server shows within the page's refresh (a minute).
        assertTrue(open("CT", "m001", "雄狮 对 海鹰") instanceof RaceActivity);
        assertTrue(host.texts().toString(), host.texts().contains("1 - 0") && !host.texts().toString().contains("鉴权失败"));
        assertTrue(player(host.front().getWindow().getDecorView()).isPlaying());
        // The focused 全屏观看 looks focused; 赛程 beside it does not.
        assertTrue(AppHost.face(host.focus()) != AppHost.face(host.front().findViewById(tv.newtv.plugin.mainpage.R.id.race)));
        Files.write(matches, new String(Files.readAllBytes(matches), "UTF-8").replace("\"score\":\"1:0\"", "\"score\":\"2:0\"").getBytes("UTF-8"));
        host.run(61000);
        assertTrue(host.texts().toString(), host.texts().contains("2 - 0"));
        // 全屏观看 takes the match full screen.
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        host.key("BACK");
        // Its start time on the device's clock (Beijing time) is the one its schedule (赛程) shows.
        String start = host.texts().stream().filter(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")).findFirst().get();
        host.key("RIGHT");
        host.key("OK");
        assertTrue(host.texts().toString(), host.front() instanceof RaceScheduleActivity
                && host.texts().contains(start.substring(5, 10)) && host.texts().contains(start.substring(11)));
        host.key("BACK");
        host.key("BACK");
        // A Tencent race that is over: its state from the match's play times; its tab page's
        // 回放 lists the match's replays, the first plays, and OK plays the one chosen.
        assertTrue(open("TX-CT", "txm001", "天狼 对 白鲸") instanceof TencentRaceActivity && host.texts().contains("已结束"));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("回放", "决赛全场回放", "决赛进球集锦")));
        assertEquals("txp101", nowPlaying());
        host.key("DOWN");
        host.key("DOWN");
        host.key("OK");
        assertEquals("txp102", nowPlaying());
        // 全屏观看 takes it full screen.
        host.key("UP");
        host.key("UP");
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        host.key("BACK");
        // The top view's QR sign-in is polled past the pending answer until the scan signs the user in.
        open("CG", "cg001", "大河纪行 源头");
        assertTrue(!com.renrofen.uc.service.common.UCUtils.INSTANCE.isLogined());
        ((com.renrofen.plugin.details.views.TopView) host.front().findViewById(tv.newtv.plugin.mainpage.R.id.filter_top_view))
                .setLoginPopu(new com.renrofen.plugin.usercenter.view.QRCodeLayout(host.front()));
        for (int i = 0; i < 200 && !com.renrofen.uc.service.common.UCUtils.INSTANCE.isLogined(); i++) {
            host.run(100);
            Thread.sleep(100);
        }
        assertTrue(com.renrofen.uc.service.common.UCUtils.INSTANCE.isLogined());
        host.key("BACK");
        // A Tencent collection whose subJson lists fewer programmes than its episodes: OK on the second episode keeps the page.
        Path contents = matches.resolveSibling("contents.json");
        Files.write(contents, new String(Files.readAllBytes(contents), "UTF-8").replaceFirst("\\}\\s*]\\s*$", "},{\"contentID\":\"txcg001\",\"contentType\":\"TX-CG\",\"title\":\"江河拾遗\","
                + "\"subJson\":\"{\\\\\"data\\\\\":[{\\\\\"vid\\\\\":\\\\\"txcg001v1\\\\\"}]}\",\"episodes\":[{\"contentID\":\"txcg001e1\",\"title\":\"江河拾遗 上\"},"
                + "{\"contentID\":\"txcg001e2\",\"title\":\"江河拾遗 下\"}]}]").getBytes("UTF-8"));
        assertTrue(open("TX-CG", "txcg001", "江河拾遗 下") instanceof ProgramCollectionV2Activity);
        host.key("DOWN");
        host.key("OK");
        assertTrue(host.front() instanceof ProgramCollectionV2Activity);
        host.stop();
    }
}
