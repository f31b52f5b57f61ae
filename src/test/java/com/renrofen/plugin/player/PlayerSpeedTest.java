package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.host.AppHost;
import com.renrofen.sport.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class PlayerSpeedTest extends PlayerTestBase {
    /** The stand-in's data, but the device model's settings allow speed (DISABLE_SPEED 0). */
    @BeforeClass
    public static void modelAllowsSpeed() throws Exception {
        AppHost.dataCopy("player/dml.json", "\"DISABLE_SPEED\": \"1\"", "\"DISABLE_SPEED\": \"0\"");
    }

    @AfterClass
    public static void shippedData() {
        System.clearProperty("stub.data");
    }

    /**
     * With the model's settings allowing speed, a Tencent series' menu has 倍速; a chosen speed plays and is
     * marked when the menu opens again. 更多 marks its chosen options only, and the mark changes with the focus.
     */
    @Test
    public void aChosenSpeedPlaysAndIsMarked() throws Exception {
        open("TX-PS", "tx001");
        host.key("DOWN");
        assertTrue(host.texts().toString(), host.texts().contains("倍速"));
        // The tabs, 倍速 (after 清晰度), its speeds (on 1.0X), 1.5X.
        for (String key : new String[]{"DOWN", "RIGHT", "RIGHT", "UP", "RIGHT", "RIGHT", "OK"}) host.key(key);
        int before = player.getCurrentPosition();
        host.run(2000);
        assertTrue(player.getCurrentPosition() - before > 2500);
        for (String key : new String[]{"DOWN", "DOWN", "RIGHT", "RIGHT"}) host.key(key);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.front().getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        assertEquals(View.VISIBLE, mark(find(menu, "1.5X")).getVisibility());
        assertEquals(View.GONE, mark(find(menu, "1.0X")).getVisibility());
        host.key("RIGHT");
        ImageView original = mark(menu.findViewById(R.id.original_ratio));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, mark(menu.findViewById(R.id.full_screen)).getVisibility());
        Drawable plain = original.getDrawable().getCurrent();
        host.key("UP");
        assertNotSame(plain, original.getDrawable().getCurrent());
    }

    private static ImageView mark(View option) {
        return option.findViewById(R.id.select);
    }

    /** The item (the parent) of the shown text. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
