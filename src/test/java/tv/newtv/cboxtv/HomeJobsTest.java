package tv.newtv.cboxtv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;
import com.renrofen.plugin.details.RaceActivity;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.newtv.plugin.mainpage.R;

/** The home page after the start, by remote keys on a TV-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class HomeJobsTest {

    private boolean shows(AppHost host, String... texts) {
        return host.texts().containsAll(Arrays.asList(texts));
    }

    private boolean corner(AppHost host, String cell) {
        ImageView badge = host.front().getWindow().getDecorView().findViewWithTag(cell).findViewWithTag("CORNER_RIGHT_TOP");
        return badge != null && badge.getDrawable() != null;
    }

    /** The top bar's right side draws each view (weather icon, 24℃, 晴, the clock) on screen, left of the logo. */
    private boolean drawnBesideLogo(AppHost host, int... ids) {
        View right = host.front().findViewById(R.id.top_bar_right_view);
        int[] at = new int[2];
        right.findViewById(R.id.logo).getLocationOnScreen(at);
        int logo = at[0];
        for (int id : ids) {
            View v = right.findViewById(id);
            v.getLocationOnScreen(at);
            if (v.getWidth() == 0 || at[0] < 0 || at[0] + v.getWidth() > logo) return false;
        }
        return true;
    }

    @Test
    public void homePageByRemote() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.key("OK");
        // UP reaches the top bar: search, history, the weather server's temperature and the clock; OK opens search.
        host.key("UP");
        assertTrue(host.texts().toString(), shows(host, "搜索", "历史", "24℃", "晴") && host.texts().stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")));
        // The bar, open, draws the weather and the clock beside its logo.
        assertTrue(drawnBesideLogo(host, R.id.top_bar_weather_icon_container, R.id.top_bar_weather_temperature, R.id.top_bar_weather_text, R.id.timer));
        // 搜索 wears the bar item's face while focused only.
        View search = host.front().findViewById(R.id.search_layout);
        assertNotNull(search.getBackground().getCurrent());
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof SearchActivity);
        host.key("BACK");
        host.key("DOWN");
        assertNull(search.getBackground().getCurrent());
        // The first tab takes focus and its page shows the server's blocks and cell titles.
        assertTrue(host.texts().toString(), shows(host, "推荐", "热播剧集", "山河长歌", "直播频道", "体育频道"));
        // Corner badges follow the server's rules: the VIP series gets one, the free one beside it none.
        assertTrue(corner(host, "cell_008_2") && !corner(host, "cell_008_1"));
        // DOWN into the first block, OK opens the cell's programme detail; BACK comes back.
        host.key("DOWN");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        // Its small window plays 第1集 full screen; BACK records it.
        host.key("DOWN");
        host.key("OK");
        host.key("BACK");
        host.key("BACK");
        assertTrue(host.front() instanceof MainActivity);
        // The top bar's 历史 panel lists 山河长歌; OK opens the programme's own page (description, episodes), not the episode's.
        for (String key : new String[] {"UP", "UP", "RIGHT", "DOWN"}) host.key(key);
        assertTrue(AppHost.describe(host.focus()), AppHost.describe(host.focus()).endsWith("\"山河长歌\""));
        host.key("OK");
        assertTrue(host.texts().toString(), host.front() instanceof ProgrameSeriesAndVarietyDetailActivity && shows(host, "山河长歌", "三代人守护一条大河的故事。", "选集"));
        // BACK to the panel's 山河长歌: DOWN leaves the bar for the tabs, DOWN again reaches the first cell.
        host.key("BACK");
        host.key("DOWN");
        assertTrue(AppHost.describe(host.focus()), host.front().findViewById(R.id.main_nav).hasFocus());
        host.key("DOWN");
        // H3, H5: the third cell (a film) plays in the player; BACK records it in the watch history.
        host.key("RIGHT");
        host.key("RIGHT");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof NewTvPlayerV2Activity);
        host.key("BACK");
        // Below it, the live channel cell (新闻频道) plays live, and the carousel cell beside it its list.
        host.key("DOWN");
        host.key("OK");
        NewTVLauncherPlayerViewManager player = NewTVLauncherPlayerViewManager.getInstance();
        assertTrue(String.valueOf(host.front()), host.front() instanceof NewTvPlayerV2Activity && player.isLiving() && "lv002".equals(player.getLiveInfo().getContentId()));
        host.key("BACK");
        host.key("RIGHT");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof NewTvPlayerV2Activity && "lb001".equals(player.getDefaultConfig().alternateID));
        host.key("BACK");
        // Further down, the auto block shows its smart theme's contents from its data URL.
        host.key("DOWN");
        assertTrue(host.texts().toString(), shows(host, "主题推荐", "全4集", "雪原"));
        // BACK returns to the tabs; RIGHT moves along them and loads each tab's page.
        host.key("BACK");
        host.key("RIGHT");
        assertTrue(host.texts().toString(), shows(host, "江湖夜雨") && !shows(host, "热播剧集"));
        // At the page's end the bottom bar shows the filing numbers of the boot guide.
        for (int i = 0; i < 3; i++) host.key("DOWN");
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("ICP备案号：京ICP备00000000号")));
        host.key("BACK");
        // H5: the film page's continue-watching block shows the film just played, with its progress.
        host.key("RIGHT");
        assertTrue(host.texts().toString(), shows(host, "观看历史", "远方的家") && host.texts().stream().anyMatch(t -> t.startsWith("观看至")));
        host.key("RIGHT");
        assertTrue(host.texts().toString(), shows(host, "体育直播", "晚间体育"));
        assertFalse(shows(host, "江湖夜雨"));
        // H5: the sport page's match block lists the server's matches of its category; OK opens the race detail.
        assertTrue(host.texts().toString(), shows(host, "赛事", "雄狮 对 海鹰", "飞龙 对 猛虎"));
        HomeBlocksTest.matchRowsWhole(host.front().getWindow().getDecorView().findViewWithTag("cell_013_1"));
        host.key("DOWN");
        host.key("DOWN");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof RaceActivity);
        host.stop();
    }
}
