package tv.newtv.cboxtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.TimeUtil;
import com.renrofen.action.ActionRouter;
import com.renrofen.cms.bean.Nav;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.page.PageJumper;
import com.renrofen.plugin.topbar.TopBarLayout;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.TimeUtils;

import java.util.Date;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.menu.NavPresenter;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;
import tv.newtv.cboxtv.v2.widget.menu.MenuBar;
import tv.newtv.plugin.mainpage.R;

/**
 * The home page: the navigation tabs from the CMS navigation and, below them, the page of blocks
 * of the selected tab. Moving along the tabs loads each tab's page; BACK on the tabs opens the
 * exit dialog. The tabs are asked for again, keeping the tab shown, when the tab editor has saved
 * the user's order and when the user signs in or out.
 */
public class MainActivity extends XBaseActivity implements NavPresenter.NavCallback, MainNavManager.Host,
        UserProvider.LoginStateListener {

    /** The request code for which XBaseDialogActivity.onActivityResult ends the app on RESULT_OK (退出应用). */
    private static final int REQUEST_EXIT = 2457;

    /** Whether the tabs shown were asked for signed in (the user's order). */
    private boolean navSignedIn;

    private NavPresenter navPresenter;
    private MenuBar<Nav, GridViewHolder> menuBar;
    private Fragment currentFragment;

    private final BroadcastReceiver pageJumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(PageJumper.EXTRA_LEVEL, 0);
            if (intent.getBooleanExtra(PageJumper.EXTRA_TOP, false) && currentFragment instanceof ContentFragment
                    && ((ContentFragment) currentFragment).getRecyclerView() != null) {
                ((ContentFragment) currentFragment).getRecyclerView().scrollToPosition(0);
            }
            if (level == 1 && !menuBar.hasFocus()) {
                menuBar.requestFocus();
            }
        }
    };

    private final BroadcastReceiver navSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestNav(true);
        }
    };

    /** The top bar's clock: the server time, renewed at each minute while the page shows. */
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long now = TimeUtil.currentTimeMillis();
            ((TopBarLayout) findViewById(R.id.top_bar)).syncServerTime(TimeUtils.formatDate(new Date(now), TimeUtils.SHORT_TIME_FORMAT));
            menuBar.postDelayed(this, 60_000 - now % 60_000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        menuBar.post(clock);
    }

    @Override
    protected void onPause() {
        menuBar.removeCallbacks(clock);
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SensorDataSdk.beginSensorTrack(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_layout);
        menuBar = findViewById(R.id.main_nav);
        LocalBroadcastManager.getInstance(this).registerReceiver(pageJumpReceiver, new IntentFilter(PageJumper.ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(navSavedReceiver, new IntentFilter(NavPresenter.ACTION_USER_NAV_SAVED));
        navPresenter = new NavPresenter(this);
        requestNav(false);
        UserProvider users = HostProviders.getProvider(UserProvider.class);
        if (users != null) {
            users.addListener(this);
        }
        // A refusal at boot-guide ready comes back before any page is registered; activation runs
        // again here (failed() leaves it free to) so that its tip shows on the home page.
        ActiveAuthManager.getInstance().startActivation();
    }

    /** A later start (singleTask) lands here; a "panel" launch (SensorJumpRouter) asks for the tabs again, to open its own. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("panel".equals(intent.getStringExtra("action"))) {
            requestNav(false);
        }
    }

    /** Asks for the tabs; a refresh keeps the tab shown selected (by its title). */
    private void requestNav(boolean refresh) {
        navSignedIn = UserCenterService.INSTANCE.isLogin();
        Nav shown = MainNavManager.getInstance().getCurrentNav();
        navPresenter.requestNav(refresh, refresh && shown != null ? shown.getTitle() : null);
    }

    @Override
    public void onLoginStateChange(int loginState, @Nullable UserProvider.UserState userState) {
        if ((loginState == UserProvider.STATE_LOGGED_IN) != navSignedIn) {
            requestNav(true);
        }
    }

    /** The home page, for ActivityStacks.isMainActivity. */
    public boolean isMain() {
        return true;
    }

    @Override
    public void onNavResult(@Nullable List<Nav> result, boolean refresh, @Nullable String title) {
        // A "panel" launch (SensorJumpRouter, params "nav&nav_sub") opens the tab of that nav id, else the first tab.
        if (!refresh && result != null && !result.isEmpty() && "panel".equals(getIntent().getStringExtra("action"))) {
            title = result.get(0).getTitle();
            String navId = String.valueOf(getIntent().getStringExtra("params")).split("&")[0];
            for (Nav nav : result) {
                if (navId.equals(nav.getId())) {
                    title = nav.getTitle();
                }
            }
        }
        MainNavManager.getInstance().setData(result, this, title);
        menuBar.setMenuBuilder(MainNavManager.getInstance());
    }

    @Override
    public void onNavFailed(@Nullable String code, @Nullable String desc) {
        Toast.makeText(this, desc != null ? desc : getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    /** Shows the selected tab's page and makes it the current navigation. */
    @Override
    public void onNavSelected(Nav nav, int position) {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (isCustomNav(nav)) {
            // The custom tab has no page: OK on it opens the tab editor (dispatchKeyEvent).
            return;
        }
        currentFragment = ContentFragment.newInstance(nav.getId(), nav.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, currentFragment).commitNow();
        Navigation.get().setCurrentNavTitle(nav.getTitle());
        Navigation.get().setCurrentUUID(nav.getId());
    }

    private static boolean isCustomNav(@Nullable Nav nav) {
        return nav != null && NavPresenter.CUSTOM_NAV_MENU_ID.equals(nav.getMenuId());
    }

    /**
     * A key goes first to the hook of the block holding the focus (BlockView.interruptKeyEvent), which
     * may handle it itself; OK on the custom tab opens the tab editor through JumpHelper's OPEN_CUSTOM_NAV.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View block = getWindow().getDecorView().findFocus();
        while (block != null && !(block instanceof BlockView)) {
            block = block.getParent() instanceof View ? (View) block.getParent() : null;
        }
        if (block != null && ((BlockView) block).interruptKeyEvent(event)) {
            return true;
        }
        Nav nav = MainNavManager.getInstance().getCurrentNav();
        if (event.getAction() == KeyEvent.ACTION_DOWN && menuBar.hasFocus() && isCustomNav(nav)
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            ActionRouter.routeContent(this, null, "OPEN_CUSTOM_NAV", nav.getContentType());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Nullable
    @Override
    public View getContentFocusView() {
        if (currentFragment instanceof ContentFragment) {
            return ((ContentFragment) currentFragment).getRecyclerView();
        }
        return currentFragment != null ? currentFragment.getView() : null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onBackPressed() {
        if (!menuBar.hasFocus()) {
            PageJumper.backToTop(1, this);
            return;
        }
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onDestroy() {
        navPresenter.cancel();
        MainNavManager.getInstance().release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageJumpReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navSavedReceiver);
        UserProvider users = HostProviders.getProvider(UserProvider.class);
        if (users != null) {
            users.removeListener(this);
        }
        super.onDestroy();
    }
}
