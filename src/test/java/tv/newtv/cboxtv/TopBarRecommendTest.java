package tv.newtv.cboxtv;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrofen.host.AppHost;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.plugin.mainpage.R;

/** A class of its own: its boot guide copy must be the first its process loads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class TopBarRecommendTest {

    /** The top bar's recommend button (subNav, a page's first programme) takes the focus with the bar's open face; OK opens the programme; DOWN leaves the bar for the page. */
    @Test
    public void recommendButton() throws Exception {
        AppHost.dataCopy("bootguide/keys.txt", "\"my\":{\"show\":\"1\"},", "\"my\":{\"show\":\"1\"},\"subNav\":{\"show\":\"1\",\"pageId\":\"points\"},");
        try {
            AppHost host = new AppHost();
            host.launch();
            host.key("OK");
            for (String key : new String[] {"UP", "RIGHT", "RIGHT"}) host.key(key);
            View button = host.focus(), face = host.front().findViewById(R.id.recommend_top_bar_view).findViewById(R.id.open_view);
            assertTrue(AppHost.describe(button), button.getId() == R.id.top_bar_recommend_image_btn && face.isShown() && face.getWidth() > button.getWidth());
            host.key("OK");
            assertTrue(host.texts().toString(), host.front() instanceof ProgrameSeriesAndVarietyDetailActivity && host.texts().contains("星海传奇"));
            host.key("BACK");
            host.key("DOWN");
            assertTrue(AppHost.describe(host.focus()), host.focus() instanceof ScaleRelativeLayout && !face.isShown());
            host.stop();
        } finally {
            System.clearProperty("stub.data");
        }
    }
}
