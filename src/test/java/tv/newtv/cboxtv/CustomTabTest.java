package tv.newtv.cboxtv;

import static org.junit.Assert.assertTrue;

import com.renrofen.host.AppHost;
import com.renrofen.plugin.usercenter.v2.UcHostKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.newtv.cboxtv.define.DefineMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The custom tab of user-ordered tabs (a class of its own: a fresh start with its own stand-in data). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class CustomTabTest {

    private boolean shows(AppHost host, String... texts) {
        return host.texts().containsAll(Arrays.asList(texts));
    }

    /** With user-ordered tabs on, the custom tab shows its title; OK opens the tab editor, whose order the user server keeps and the tab bar shows. */
    @Test
    public void customTabOrdersTheTabs() throws Exception {
        AppHost.dataCopy("bootguide/keys.txt", "CUSTOM_LOCK_NAVIGATION_6_02 0", "CUSTOM_LOCK_NAVIGATION_6_02 1");
        try {
            AppHost host = new AppHost();
            host.launch();
            host.key("OK");
            UcHostKt.signIn(host);
            for (int i = 0; i < 4; i++) host.key("RIGHT");
            assertTrue(host.texts().toString(), shows(host, "自定义导航", "体育直播"));
            // OK on it: the signed-in user's phone is checked first (BindAccountActivity), then the editor opens.
            host.key("OK");
            assertTrue(String.valueOf(host.front()), UcHostKt.until(host, () -> host.front() instanceof DefineMenuActivity));
            // OK picks up 电视剧, DOWN puts it after 电影, BACK saves the order.
            host.key("DOWN");
            // The focused tab wears the home tabs' focus colour; the others none.
            android.view.View tab = host.focus();
            assertTrue(AppHost.face(tab) == 0xFFD41518 && AppHost.face(((android.view.ViewGroup) tab.getParent()).getChildAt(0)) == 0);
            host.key("OK");
            host.key("DOWN");
            host.key("OK");
            host.key("BACK");
            assertTrue(String.valueOf(host.front()), host.front() instanceof MainActivity);
            // The tab bar shows the saved order.
            List<String> tabs = new ArrayList<>(host.texts());
            assertTrue(tabs.toString(), tabs.indexOf("电影") >= 0 && tabs.indexOf("电影") < tabs.indexOf("电视剧"));
            host.key("OK");
            assertTrue(String.valueOf(host.front()), host.front() instanceof DefineMenuActivity);
            List<String> order = new ArrayList<>(host.texts());
            assertTrue(order.toString(), order.indexOf("电影") >= 0 && order.indexOf("电影") < order.indexOf("电视剧"));
            host.stop();
        } finally {
            System.clearProperty("stub.data");
        }
    }
}
