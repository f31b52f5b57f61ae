package com.renrofen.plugin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.renrofen.host.AppHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's theme row (pages.json block 104) opens its smart-theme page from its "more" cell. */
@RunWith(RobolectricTestRunner.class)
public class SmartThemeTest {

    @Test
    public void moreCellOpensThemePage() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.key("OK");
        for (int i = 0; i < 4; i++) host.key("DOWN");
        // The row's sixth cell is the server's "more" cell.
        for (int i = 0; i < 5; i++) host.key("RIGHT");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof SmartThemeDetailActivity);
        // The theme's name and items, over the theme's colour.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("周末一起看", "山河长歌", "大河纪行")));
        GradientDrawable top = (GradientDrawable) host.front().findViewById(tv.newtv.plugin.mainpage.R.id.top_bar_bg).getBackground();
        assertEquals(Color.parseColor("#2E6FD8"), top.getColors()[0]);
        // The page starts on the "more" cell's item; the one above it opens its detail.
        host.key("UP");
        host.key("OK");
        assertTrue(String.valueOf(host.front()), host.front() instanceof ProgramCollectionV2Activity);
        host.stop();
    }
}
