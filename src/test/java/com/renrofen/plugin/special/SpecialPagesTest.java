/*
 * Adds five special pages to the CMS data, one for each template, then opens each of them on one
 * launched host. It drives them with keys, a voice broadcast and a page result handed straight to
 * the fragment. The helpers page, block and titled build the JSON text of the added pages, and x
 * reads a view's left edge. Because the pages share one host, each section ends with BACK or a new
 * open.
 */
package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.VideoPlayerView;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.FullScreenPlayerActivity;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

/** Templates 13, 13V, SHOOTER, SCORE and the default are worked as drawn. */
@RunWith(RobolectricTestRunner.class)
public class SpecialPagesTest {
    /**
     * Returns one member of the pages object, with a trailing comma and newline so another member
     * or the following key can come after it. For example, page("a", "13") yields "a":
     * {"templateZT": "13", ... "data": []},.
     */
    private static String page(String id, String template, String... blocks) {
        return "\"" + id + "\": {\"templateZT\": \"" + template + "\", \"subTitle\": \"s\", \"description\": \"d\", \"isAd\": \"0\", \"data\": [" + String.join(",", blocks) + "]},\n";
    }

    private static String block(String title, String... ids) {
        StringBuilder programs = new StringBuilder();
        // Only ids after the first get a leading comma, so block("1301", "ps001", "ps002") gives
        // the programmes {"contentId": "ps001"},{"contentId": "ps002"}.
        for (String id : ids) programs.append(programs.length() > 0 ? "," : "").append("{\"contentId\": \"").append(id).append("\"}");
        return "{\"blockId\": \"" + title + "\", \"blockTitle\": \"" + title + "\", \"blockType\": \"1\", \"layoutCode\": \"layout_008\", \"programs\": [" + programs + "]}";
    }

    private static String titled(String title) {
        // Builds a block with the single programme ps001 and haveBlockTitle set; its title is the
        // text the default-page checks search the screen for.
        return "{\"blockId\": \"df\", \"blockTitle\": \"" + title + "\", \"blockType\": \"1\", \"layoutCode\": \"layout_008\", \"haveBlockTitle\": \"1\", \"programs\": [{\"contentId\": \"ps001\"}]}";
    }

    @Test
    public void templatesAreWorkedAsDrawn() throws Exception {
        // The replacement text ends with the same key it replaces, so the added pages go in ahead
        // of special_3 and that page itself stays.
        AppHost.dataCopy("cms/pages.json", "\"special_3\":", page("special_13", "13", block("1301", "ps001", "ps002"))
                + page("special_13v", "13V", block("1311", "ps002", "ps001")) + page("special_sh", "SHOOTER", block("1501", "ps001", "ps002", "cp001"))
                + page("special_sc", "SCORE", block("A", "ps001", "ps002", "cp001"), block("B", "cp002", "cg001", "cs01", "cs02"))
                + page("special_df", "", titled("默认一")) + "\"special_3\":");
        try {
            AppHost host = new AppHost();
            host.launch();
            // 13: the episodes are drawn between the programmes and the player, where LEFT and RIGHT take the focus.
            host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_13");
            View player = host.focus();
            assertTrue(player instanceof VideoPlayerView);
            host.key("LEFT");
            // After LEFT, the focus sits left of the player on screen; two LEFTs and two RIGHTs
            // bring it back to the player.
            assertTrue(x(host.focus()) < x(player));
            host.key("LEFT");
            host.key("RIGHT");
            host.key("RIGHT");
            assertTrue(host.focus() instanceof VideoPlayerView);
            host.key("BACK");

            // SHOOTER: DOWN moves the focus and its mark through the cards.
            host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_sh");
            host.key("RIGHT");
            host.key("DOWN");
            host.key("DOWN");
            View card = host.focus();
            // Two DOWNs after RIGHT end on adapter position 2, the block's third programme
            // (cp001), and the non-null background is its focus mark.
            assertEquals(2, ((RecyclerView) card.getParent()).getChildAdapterPosition(card));
            assertNotNull(card.getBackground());
            host.key("BACK");

            // SCORE: block B keeps its fourth row after focus moves.
            host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_sc");
            host.key("RIGHT");
            host.key("DOWN");
            assertTrue(host.texts().contains("城市微光02"));
            host.key("BACK");

            // 13V: voice 'next' twice from 第1集 of a three-episode programme plays its 第3集; OK on the player goes full screen.
            host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_13v");
            // Each broadcast is followed by three seconds of run time, giving the episode switch
            // time before the next command.
            for (int i = 0; i < 2; i++) {
                host.front().sendBroadcast(new Intent("com.haier.tv.other.asrcommand").putExtra("asrdata", "{\"data\":\"next\"}"));
                host.run(3000);
            }
            assertEquals("星海传奇", NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo().getTitle());
            // The index is zero-based, so 2 is the third episode.
            assertEquals(2, NewTVLauncherPlayerViewManager.getInstance().getIndex());
            host.key("RIGHT");
            host.key("OK");
            assertTrue(host.front() instanceof FullScreenPlayerActivity);
            // No template (the default page): a later page result is the one its rows show.
            host.open("action_type", "OPEN_SPECIAL", "content_uuid", "special_df");
            assertTrue(host.texts().contains("默认一"));
            // A TypeToken keeps the generic type, so Gson parses data as a list of Page rather
            // than as generic maps.
            ModelResult<ArrayList<Page>> later = new Gson().fromJson("{\"data\": [" + titled("默认二") + "]}",
                    new TypeToken<ModelResult<ArrayList<Page>>>() { }.getType());
            ((BaseSpecialContentFragment) ((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentById(R.id.content)).onPageResult(later);
            host.run(500);
            assertTrue(host.texts().toString(), host.texts().contains("默认二"));
            host.stop();
        } finally {
            // Runs whether or not an assertion fails, so no stub.data property is left set for
            // other tests.
            System.clearProperty("stub.data");
        }
    }

    private static int x(View v) {
        int[] at = new int[2];
        // getLocationOnScreen fills in x then y, so index 0 is the left edge.
        v.getLocationOnScreen(at);
        return at[0];
    }
}
