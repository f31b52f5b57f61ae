package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.newtv.plugin.mainpage.R;

/** Under a Tencent programme, the recommendation floor from the stand-in page opens its programme; OK on the description opens its pop-up. */
@RunWith(RobolectricTestRunner.class)
public class DetailPopupTest {
    @Test
    public void descriptionOpensItsPopup() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx001");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("猜你喜欢", "山河长歌")));
        // Down from the player past the episodes to the floor, whose cell holds its title below its poster.
        View cell = host.front().getWindow().getCurrentFocus();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < 6 && found.isEmpty(); i++) {
            host.key("DOWN");
            cell = host.front().getWindow().getCurrentFocus();
            if (cell.findViewWithTag("title") == null && cell.getParent() instanceof View) cell = (View) cell.getParent();
            cell.findViewsWithText(found, "山河长歌", View.FIND_VIEWS_WITH_TEXT);
        }
        View title = cell.findViewWithTag("title");
        assertTrue(title.getHeight() > 0 && cell.getHeight() >= ((View) title.getParent()).getHeight());
        // The focused card, grown, is not raised over its title: the title, drawn after it, reads whole.
        View card = host.front().getWindow().getCurrentFocus();
        assertTrue(card.getScaleX() > 1 && card.getZ() <= title.getZ());
        host.key("OK");
        assertTrue(host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        host.key("BACK");
        // Up to the player, then right to the description.
        for (int i = 0; i < 6 && host.front().getWindow().getCurrentFocus().getId() != R.id.head_full_screen; i++) host.key("UP");
        // The focused cover, grown, frames the small player, which stays drawn over it.
        View cover = host.front().getWindow().getCurrentFocus();
        assertTrue(cover.getScaleX() > 1 && cover.getZ() <= host.front().findViewById(R.id.video_container).getZ());
        host.key("RIGHT");
        host.key("OK");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("一位剑客的十年。", ((TextView) pop.getContentView().findViewById(R.id.tv_des)).getText().toString());
        // Its title and lines are drawn, and the actors the programme names are listed.
        assertTrue(pop.getContentView().findViewById(R.id.tv_title).getHeight() > 0 && pop.getContentView().findViewById(R.id.tv_line3).getHeight() > 0);
        java.util.ArrayList<View> actors = new java.util.ArrayList<>();
        pop.getContentView().findViewById(R.id.recycler_view).findViewsWithText(actors, "白露", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(actors.size() == 1 && actors.get(0).getHeight() > 0);
        host.stop();
    }
}
