/*
 * Sets up the main page module at startup: init installs a global RxJava error handler, registers
 * the navigation tracker and the BlockPosterCornerHandler delegate, starts the date utility when
 * the boot guide is ready, configures the user center, and after 300 ms reports the user status to
 * the sensor user manager. The static application must be set through setApplication before init,
 * since initUserCenter passes it to the user center service, migration, provider registry and the
 * auth callback. getContext reads the context from Libs, not from that field.
 */
package tv.newtv.cboxtv;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renrofen.ad.HttpBuilder;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.MainHandler;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.UserCenterImpl;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.SensorUserManager;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.DateUtil;
import com.renrofen.plugin.usercenter.v2.LoginStatusHelper;
import com.renrofen.provider.HostProviders;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.action.JumpLogger;
import com.renrofen.playerproxy.NavigationTracker;
import com.renrofen.playerproxy.PlayerDelegateHolder;
import com.renrofen.uc.UCConfiguration;
import com.renrofen.usercenter.UserCenterService;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.provider.ProviderRegistry;

public class MainPageHelper {

    private static final String LOG_TAG = "MainPageHelper";

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return Libs.get().getContext();
    }

    public static void setApplication(Application application) {
        MainPageHelper.application = application;
    }

    public static Application application;

    /**
     * Stores mainPage|canonical class name under pageName in config: a target a.b.Home gives
     * mainPage|a.b.Home. A null target stores nothing.
     */
    protected void exportPageRoute(String pageName, Class target) {
        if (target == null) {
            return;
        }
        String config = String.format("%s|%s", "mainPage", target.getCanonicalName());
        Logger.debug(LOG_TAG, "export name=" + pageName + " path=" + config);
        CacheManager.getConfig().put(pageName, config);
    }

    public void init() {
        JumpLogger.track("MainPageApplication,onCreate start");
        // 全局处理RxJava未捕获的异常
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(LOG_TAG, "error=" + throwable.toString());
            }
        });

        NavigationTracker.setInstance(Navigation.get());
        PlayerDelegateHolder.setDelegate(new BlockPosterCornerHandler());
        // Starts only if Constant.BOOTGUIDEREADY is already true when init runs.
        if(Constant.BOOTGUIDEREADY)
            DateUtil.getInstance().start();
        initUserCenter();
        // Posted 300 ms later on the main handler, so the sensor user status update runs after
        // init has returned.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserManager.getInstance().onUserStatusChanged(1);
            }
        },300);
        JumpLogger.track("MainPageApplication,onCreate end");
    }

    private void initUserCenter() {
        UserCenterUtils.init();
        UserCenter.registerInstance(new UserCenterImpl());
        // The base URL comes from the boot guide USER_BEHAVIOR entry and MediaSyncService is
        // registered for media; the auth callback gives the user center this app's HTTP builder
        // setup, API factory, stored token and auth request.
        UCConfiguration uc = new UCConfiguration.Builder().setNetBaseUrl(BootGuide.getBaseUrl("USER_BEHAVIOR"))
                .registerExtSyncService("media", MediaSyncService.getInstance())
                .setUseDebug(Libs.get().isDebug())
                .setUCAuthCallback(new UCConfiguration.UCAuthCallBack() {

                    @NotNull
                    @Override
                    public OkHttpClient.Builder apply(@NotNull OkHttpClient.Builder builder) {
                        return HttpBuilder.get().apply(builder);
                    }

                    @Override
                    public <T> T createInterface(@NotNull Class<T> clazz) {
                        return NetClient.instance.createApi(clazz);
                    }

                    @NotNull
                    @Override
                    public String getUserToken() {
                        String userId = CacheManager.getUserStore().getToken();
                        Logger.debug("UCLog","getUserToken() empty = "+ TextUtils.isEmpty(userId));
                        return userId;
                    }

                    @Override
                    public boolean isLogin() {
                        // Login here means only that a non-empty token is stored; the user ID is
                        // not checked.
                        return !TextUtils.isEmpty(CacheManager.getUserStore().getToken());
                    }

                    @NotNull
                    @Override
                    public String onRequestAuth() {
                        return LoginStatusHelper.getInstance().requestAuth(application);
                    }
                })
                .build();

        // The service is initialized first, then data is migrated, providers are registered and
        // UcInitComplete is signalled; user data sync runs only when the service already reports a
        // login.
        UserCenterService.INSTANCE.initUserCenter(application, uc);
        UserCenterService.INSTANCE.migrateData(application,
                com.renrofen.plugin.usercenter.migration.MigrationSource.DEFAULT,
                5);
        ProviderRegistry.init(application);
        HostProviders.UcInitComplete();
        if (UserCenterService.INSTANCE.isLoggedIn()) {
            UserCenterService.syncUserCenterData(application);
        }

    }
}
