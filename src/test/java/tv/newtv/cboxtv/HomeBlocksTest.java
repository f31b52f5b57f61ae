package tv.newtv.cboxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.AppHost;
import com.renrofen.libary.components.widget.LinePointView;
import com.renrofen.plugin.details.LoginLoadingActivity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.v2.widget.block.ImmersiveBlock;
import tv.newtv.cboxtv.v2.widget.block.ShortVideoBlock;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.v2.widget.block.entry.MatchEntryBlock;
import tv.newtv.cboxtv.v2.widget.block.looper.LooperBlock;
import tv.newtv.cboxtv.v2.widget.block.match.AutoCompMatchBlock;
import tv.newtv.plugin.mainpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** H2, H5: the home page shows a row of each block type the app builds (a class of its own: a fresh start). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class HomeBlocksTest {

    /** The first tab's page holds a row of each block type; DOWN moves through every row to the bottom bar. */
    @Test
    public void everyBlockRowDownToTheBottomBar() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.key("OK");
        Set<String> blocks = new HashSet<>();
        Set<String> texts = new HashSet<>();
        Set<String> framed = new HashSet<>();
        boolean days = false;
        String backdrop = null;
        NewTVLauncherPlayerView backdropPlayer = null;
        for (int i = 0; i < 40; i++) {
            host.key("DOWN");
            texts.addAll(host.texts());
            View focus = host.front().getWindow().getCurrentFocus();
            if (focus != null && (focus.getId() == R.id.bottom_more_btn || focus.getId() == R.id.bottom_to_menu)) {
                if (AppHost.face(focus) == FOCUSED) framed.add("bottom");
                break;
            }
            for (View v = focus; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getClass().getName().startsWith("tv.newtv.cboxtv.v2.widget.block.")) blocks.add(v.getClass().getSimpleName());
                // A focused poster draws its focus frame (the focus lands on its ScaleRelativeLayout), and the looping
                // row's focused poster lies wholly on the screen.
                // The channel block's own key hook leads DOWN from its categories to the days before the programmes.
                if (v.getId() == R.id.recent_days_list) days = true;
                // The focused channel category shows the focused background (block_item_focus_selector's blue).
                if (v.getId() == R.id.category_list && AppHost.face(focus.findViewById(R.id.title_text)) == FOCUSED) framed.add("category");
                // The immersive row's backdrop plays its focused programme (远方的家, cp001) by that programme's vid.
                NewTVLauncherPlayerView player = v instanceof ImmersiveBlock ? find(v, NewTVLauncherPlayerView.class) : null;
                // Its backdrop, refilled but never focused, is not raised over the titles and cells.
                if (v instanceof ImmersiveBlock) assertEquals(0f, v.findViewById(R.id.immersive_block_poster).getTranslationZ(), 0f);
                if (player != null && player.getPlaying() != null) {
                    backdrop = player.getPlaying().getTencentVid();
                    backdropPlayer = player;
                }
                if (v instanceof LooperBlock) {
                    int[] at = new int[2];
                    focus.getLocationOnScreen(at);
                    assertTrue("looper poster at x=" + at[0], at[0] >= 0);
                    if (focus instanceof ScaleRelativeLayout) framed.add("looper");
                }
                if (focus instanceof ScaleRelativeLayout && String.valueOf(v.getTag()).matches("cell_(056|242|205)_1")) framed.add(String.valueOf(v.getTag()));
                if (focus instanceof ScaleRelativeLayout && v instanceof AutoCompMatchBlock) framed.add("203");
                // H5: OK on 会员片库 (OPEN_VIPCENTER) opens the member centre, which, signed out, asks for the sign-in first.
                if ("cell_193_1".equals(v.getTag())) {
                    host.key("OK");
                    assertTrue(String.valueOf(host.front()), host.front() instanceof LoginLoadingActivity);
                    host.key("BACK");
                }
                if (v instanceof MatchEntryBlock) matchRowsWhole(v);
                // The short videos' small player takes no focus: DOWN lands on the clip list (its key would switch the clip).
                if (v instanceof ShortVideoBlock) assertTrue(AppHost.describe(focus), focus.getParent() instanceof View
                        && ((View) focus.getParent()).getId() == R.id.short_video_list);
            }
        }
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("ICP备案号")));
        assertTrue(blocks.toString(), blocks.containsAll(Arrays.asList("EightBlock", "LooperBlock", "EightySevenBlock", "ImmersiveBlock",
                "MatchEntryBlock", "VipEntryBlock", "VipBlock", "CCTVSpecialEntryBlock", "AutoCompMatchBlock", "ShortVideoBlock")));
        assertTrue("DOWN in the channel block passes its days", days);
        // The rows' videos (the 87 row's as the looping row comes in, the immersive backdrop) play their programme's id.
        assertFalse(ShadowToast.showedToast("参数错误，无法播放"));
        assertEquals("u-cp001", backdrop);
        // Leaving the row stops the backdrop, and the backdrop records no watch history.
        assertTrue(backdropPlayer.isReleased());
        List<String> watched = new ArrayList<>();
        UserCenterService.INSTANCE.getHistoryList(list -> { list.forEach(b -> watched.add(b.contentId + " " + b.title)); return Unit.INSTANCE; });
        host.run(500);
        assertFalse(watched.toString(), watched.toString().contains("远方的家"));
        assertTrue(framed.toString(), framed.containsAll(Arrays.asList("looper", "cell_056_1", "cell_242_1", "cell_205_1", "203", "category", "bottom")));
        // Each row shows what its block computed: the 87 list and login state, the immersive titles, the matches,
        // the VIP entry and the VIP block's cells, the channel's programmes of the day, the category's matches, the time
        // line with each cell's release text, the icons, the clips.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("一段跨越三十年的家国往事", "登录同步观看历史", "一个归乡的故事",
                "雄狮 对 海鹰", "开通会员", "会员片库", "早间赛事", "全部赛程", "进行中", "追剧日历", "12月15日 已更新", "快捷入口", "短视频", "城市微光02")));
        // A row given only recommendation data (no page) takes OK on its more cell.
        EightBlock block = new EightBlock(host.front());
        ((ViewGroup) host.front().findViewById(android.R.id.content)).addView(block);
        SensorAutoData data = new SensorAutoData();
        SensorAutoData.DataBean more = new SensorAutoData.DataBean();
        more.vImage = "MORE";
        data.setData(Arrays.asList(more));
        block.setData(data);
        host.run(500);
        assertTrue(find(block, ScaleRelativeLayout.class).performClick());
        // A Tencent content list bound twice stays as the caller gave it: the more cell is the row's, not the list's.
        List<TencentSubContent> contents = new ArrayList<>(Arrays.asList(new TencentSubContent(), new TencentSubContent()));
        EightBlock tencentRow = new EightBlock(host.front());
        tencentRow.setData(null, contents);
        tencentRow.setData(null, contents);
        assertEquals(2, contents.size());
        // A time line's point line laid out, then given a right padding (the last item's), ends its right line short of
        // the padding.
        View head = View.inflate(host.front(), R.layout.item_time_line_head, null);
        ((ViewGroup) host.front().findViewById(android.R.id.content)).addView(head);
        host.run(500);
        LinePointView line = head.findViewWithTag("linePointView");
        line.setLinePointRightPadding(48f);
        host.run(500);
        List<Float> ends = new ArrayList<>();
        line.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                ends.add(rect.right);
            }
        });
        assertEquals(line.getWidth() - 48f, ends.get(1), 0f);
        host.stop();
    }

    private static final int FOCUSED = 0xFF2F6FC8;

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Each match row of a match entry block (今日赛事, the sport page's 赛事) lies whole inside its list. */
    static void matchRowsWhole(View block) {
        ViewGroup list = block.findViewById(R.id.match_list);
        assertTrue("no match rows", list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("match row " + i + " at " + row.getTop() + ".." + row.getBottom() + " of " + list.getHeight(),
                    row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        }
    }
}
