package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.newtv.plugin.mainpage.R;

/** D9: under a Tencent programme, the recommendation floor from the stand-in page opens its programme; OK on the description opens its pop-up. */
@RunWith(RobolectricTestRunner.class)
public class DetailPopupTest {
    @Test
    public void descriptionOpensItsPopup() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx001");
        // The floor is built once the small player plays; its first cell takes focus.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("猜你喜欢", "山河长歌")));
        host.key("OK");
        assertTrue(host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        host.key("BACK");
        host.key("UP");
        host.key("RIGHT");
        host.key("OK");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("一位剑客的十年。", ((TextView) pop.getContentView().findViewById(R.id.tv_des)).getText().toString());
        host.stop();
    }
}
