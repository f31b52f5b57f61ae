package com.renrofen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.welrirel.fxc.account.service.AccountService;

import stub.server.StubServer;

/**
 * The device side of a run under Robolectric: the app's process, its manifest providers, and the
 * activity stack that Android keeps (started intents become activities, finished ones go and
 * hand their result back), on a 1920x1080 TV screen. Keys go to the top focused window (a shown
 * dialog or focusable popup, else the front activity) the way the input system sends them.
 */
public final class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    /** Intents that no screen of the app takes, which Android hands to other apps (the package installer). */
    public final List<Intent> handedOn = new ArrayList<>();
    private Process processName;
    /** The app killed its own process (Process.killProcess, as ActivityStacks.ExitApp does): the run is over. */
    public boolean exited;
    private StubServer server;
    /** A later start: the boot guide cached by the last one already names the ad server (the ad SDK starts at once). */
    public static boolean secondStart;
    /** The TV's screen, for which the layouts are made (values/dimens.xml: 1920x1080, landscape). */
    public static final String TV_SCREEN = "w1920dp-h1080dp-land-television-mdpi";
    private View focusedWindow;
    /**
     * The licence server refuses this device, and the app shows its auth-error tip, which ends the
     * app when closed. Tests and tries begin behind it: the tip is hidden, not closed, unless this is set.
     */
    public boolean licenceTipInFront;

    /**
     * Starts the stand-in server on this machine, points the app's boot guide setting at it, then
     * the app: its process, providers and the launcher activity from the manifest. What another app
     * hands the launch may follow: "later" (a later start), a newtv:// link (the launcher is opened
     * to view it), or key=value extras of the launcher intent.
     */
    public Activity launch(String... from) throws Exception {
        RuntimeEnvironment.setQualifiers(TV_SCREEN);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String arg : from) {
            if (arg.equals("later")) secondStart = true;
            else if (arg.equals("behind")) licenceTipInFront = false;
            else if (arg.contains("://")) main = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg));
            else main.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        Application app = RuntimeEnvironment.getApplication();
        // A TV here is set to Beijing time, has storage of its own, and has this build installed.
        ((android.app.AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).setTimeZone("Asia/Shanghai");
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 2_097_152, 1_048_576, 1_048_576);
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.setLongVersionCode(com.renrofen.cboxtv.AppConfig.VERSION_CODE);
        installed.versionName = com.renrofen.cboxtv.AppConfig.VERSION_NAME;
        // Every stream the players open plays for a minute (Robolectric's MediaPlayer needs its length),
        // one that the stand-in CDN names by its length (ad/open_5s.mp4) for that long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            java.util.regex.Matcher named = java.util.regex.Pattern.compile("_(\\d+)s\\.mp4").matcher(
                    String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")));
            return new ShadowMediaPlayer.MediaInfo(named.find() ? Integer.parseInt(named.group(1)) * 1000 : 60_000, 0);
        });
        // A TV is driven by keys, never by touch: views take focus as on the device.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The TV's memory, 512 MB (Robolectric's ActivityManager reports none).
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 512L << 20;
        shadowOf((android.app.ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        server = StubServer.start(0);
        app.getSharedPreferences("config", Application.MODE_PRIVATE).edit().putString("server_address",
                "<addresses><address name=\"BOOT_GUIDE\" url=\"" + server.baseUrl() + "BOOT_GUIDE/\"/>"
                + (secondStart ? "<address name=\"AD\" url=\"" + server.baseUrl() + "AD/\"/>" : "") + "</addresses>").commit();
        String pkg = app.getPackageName();
        // The process the app runs in carries the package name, as Android names it.
        processName = new ProcessBuilder("bash", "-c", "exec -a " + pkg + " cat").start();
        ShadowProcess.setPid((int) processName.pid());
        // It bears that name only once bash has exec'd cat; read earlier, the providers' process check finds "bash" and skips the setup.
        Path cmdline = Paths.get("/proc/" + processName.pid() + "/cmdline");
        for (int i = 0; i < 1000 && !new String(Files.readAllBytes(cmdline), StandardCharsets.UTF_8).startsWith(pkg + "\0"); i++) Thread.sleep(5);
        PackageInfo info = app.getPackageManager().getPackageInfo(pkg,
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        if (info.providers != null) {
            for (ProviderInfo p : info.providers) {
                // Android hands the app's own providers the application itself as their context.
                android.content.ContentProvider cp = Class.forName(p.name)
                        .asSubclass(android.content.ContentProvider.class).getDeclaredConstructor().newInstance();
                cp.attachInfo(app, p);
                ShadowContentResolver.registerProviderInternal(p.authority, cp);
            }
        }
        // The app's own services: Android creates one when it is first bound, and runs one that is started. One
        // in a process of its own keeps that process's state apart, so it is made before the app's process starts.
        for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            if (!pkg.equals(si.processName)) service(si.name);
            Intent bindOwn = new Intent().setComponent(new ComponentName(pkg, si.name));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindOwn, bindOwn.getComponent(), new android.os.Binder() {
                private android.os.IBinder real;

                private android.os.IBinder real() {
                    if (real == null) real = service(si.name).onBind(bindOwn);
                    return real;
                }

                @Override
                public android.os.IInterface queryLocalInterface(String descriptor) {
                    return real() == null ? null : real().queryLocalInterface(descriptor);
                }

                @Override
                protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
                    return real() != null && real().transact(code, data, reply, flags);
                }
            });
        }
        // The partner launcher, whose account service (a stand-in) the app binds, is installed here.
        ComponentName account = new ComponentName("com.welrirel.fxc.account", AccountService.class.getName());
        Intent bind = new Intent("com.welrirel.fxc.account.AccountService").setPackage(account.getClassName()
                .substring(0, account.getClassName().lastIndexOf('.'))).setComponent(account);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, account,
                Robolectric.setupService(AccountService.class).onBind(bind));
        // Android creates the application in the named process, after its providers: Robolectric
        // created it before the process had its name, so its process check skipped the setup.
        app.onCreate();
        main.setPackage(pkg);
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(pkg, launcher.activityInfo.name);
        start(main, null);
        run(3000);
        return front();
    }

    /** The app's service of that class, created once as Android does. */
    private android.app.Service service(String name) {
        return services.computeIfAbsent(name, n -> {
            try {
                return Robolectric.setupService(Class.forName(n).asSubclass(android.app.Service.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public void stop() {
        if (processName != null) processName.destroy();
        if (server != null) server.stop();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Opens what a block with these extras (key, value, ...) opens, through JumpHelper, and lets it run 5 s. */
    public void open(String... keyValues) throws InterruptedException {
        android.os.Bundle b = new android.os.Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        org.junit.Assert.assertTrue(com.renrofen.JumpHelper.jumpWithBundle(b));
        run(5000);
    }

    /** Lets the app run for about ms of its time: main-thread work, timers and background replies. */
    public void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms && !exited; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // The process is gone, and its windows with it: nothing more runs.
                exited = true;
                stack.clear();
                callers.clear();
                intents.clear();
                return;
            }
            settle();
            Thread.sleep(10);
        }
    }

    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next;
        while (front() != null && shadowOf(front()).peekNextStartedActivityForResult() != null) {
            // Robolectric hands back the newest first: start them in the order the app started them.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            while ((next = shadowOf(front()).getNextStartedActivityForResult()) != null) started.add(0, next);
            Activity caller = front();
            for (ShadowActivity.IntentForResult s : started) start(s.intent, s.requestCode >= 0 ? caller : null);
        }
        shadowOf(app).clearNextStartedActivities();
        if (!licenceTipInFront) {
            String tip = app.getString(com.renrofen.sport.R.string.tip_text_auth_error);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof android.app.AlertDialog
                        && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).startsWith(tip)) d.hide();
            }
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                service(service.getComponent().getClassName()).onStartCommand(service, 0, services.size());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasFront = i == stack.size() - 1;
                stack.remove(i);
                Activity caller = callers.remove(i);
                Intent request = intents.remove(i);
                ShadowActivity finished = shadowOf(c.get());
                c.pause().stop().destroy();
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(request,
                            finished.getResultCode(), finished.getResultIntent());
                }
                if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
            }
        }
        focusTopWindow();
    }

    /**
     * A copy of the stand-in's data (stubs/data) with text in one file replaced, which the server
     * and the stand-ins read from then on (stub.data); the copy's folder is returned.
     */
    public static Path dataCopy(String file, String text, String replacement) throws IOException {
        Path data = Files.createTempDirectory("stubdata"), from = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to);
            }
        }
        Path changed = data.resolve(file);
        Files.write(changed, new String(Files.readAllBytes(changed), StandardCharsets.UTF_8).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        return data;
    }

    /** The colour a view's background shows in its present state (0 when that is no plain shape). */
    public static int face(View v) {
        android.graphics.drawable.Drawable d = v.getBackground().getCurrent();
        return d instanceof android.graphics.drawable.GradientDrawable ? ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor() : 0;
    }

    /** The windows on screen, bottom to top: activities, dialogs and popups. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) shown.add(root);
        }
        return shown;
    }

    /** The window that gets the keys: the top shown one that can take focus. */
    private View topWindow() {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.ViewGroup.LayoutParams lp = shown.get(i).getLayoutParams();
            if (lp instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) lp).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            return shown.get(i);
        }
        return null;
    }

    /** As the window manager does: a newly shown dialog or popup on top takes the window focus. */
    private void focusTopWindow() {
        View top = topWindow();
        if (top == focusedWindow) return;
        if (focusedWindow != null && focusedWindow.getViewRootImpl() != null && focusedWindow.hasWindowFocus()) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow
                    .extract(focusedWindow.getViewRootImpl())).callWindowFocusChanged(false);
        }
        focusedWindow = top;
        if (top != null && top.getViewRootImpl() != null && !top.hasWindowFocus()) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow
                    .extract(top.getViewRootImpl())).callWindowFocusChanged(true);
        }
    }

    private void start(Intent intent, Activity forResult) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            handedOn.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;
        }
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = 0; singleTask && i < stack.size(); i++) {
            ActivityController<? extends Activity> same = stack.get(i);
            if (same.get().getClass() == cls && !same.get().isFinishing()) {
                for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
                // Settling also drops the finishing pages under it, which moves its index.
                settle();
                same.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
        callers.add(forResult);
        intents.add(intent);
        // The shown window gains focus, and with it its first focusable view, as on the device.
        stack.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
    }

    /** One remote key: UP, DOWN, LEFT, RIGHT, OK, BACK, MENU, a digit, or text to type. */
    public void key(String name) throws InterruptedException {
        if (front() == null || exited) return;
        focusTopWindow();
        // A window just shown is laid out on its first frame, before a person can press a key.
        for (int i = 0; i < 10 && focusedWindow != null && focusedWindow.getViewRootImpl() == null; i++) run(50);
        View window = focusedWindow != null ? focusedWindow : front().getWindow().getDecorView();
        int code = keyCode(name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            window.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), name, 0, 0));
        } else {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
            if (!window.dispatchKeyEvent(down)) moveFocus(window, code);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        run(3000);
    }

    /** The focused view of the top focused window. */
    public View focus() {
        focusTopWindow();
        return focusedWindow != null ? focusedWindow.findFocus() : null;
    }

    /** What the input system does with an arrow no view handled: focus moves that way. */
    private static void moveFocus(View window, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        if (dir == 0) return;
        View next = focused != null ? focused.focusSearch(dir) : null;
        if (next != null) next.requestFocus(dir);
        else if (focused == null) window.requestFocus(dir);
    }

    static int keyCode(String name) {
        switch (name) {
            case "UP": return KeyEvent.KEYCODE_DPAD_UP;
            case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "OK": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "BACK": return KeyEvent.KEYCODE_BACK;
            case "MENU": return KeyEvent.KEYCODE_MENU;
            default:
                return name.length() == 1 && Character.isDigit(name.charAt(0))
                        ? KeyEvent.KEYCODE_0 + (name.charAt(0) - '0') : KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    /** The texts shown on screen, the lowest seen activity's first, then those of the windows above it. */
    public List<String> texts() {
        Set<String> out = new LinkedHashSet<>();
        View bottom = lowestSeen();
        if (bottom == null) return new ArrayList<>();
        List<View> shown = windows();
        for (int i = Math.max(0, shown.indexOf(bottom)); i < shown.size(); i++) collect(shown.get(i), out);
        return new ArrayList<>(out);
    }

    /**
     * The window of the lowest activity seen: the front one's, or, through a translucent front
     * activity (its theme's android:windowIsTranslucent), that of the activity under it, as on the device.
     */
    public View lowestSeen() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            android.content.res.TypedArray theme = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            boolean translucent = theme.getBoolean(0, false);
            theme.recycle();
            if (!translucent || i == 0) return a.getWindow().getDecorView();
        }
        return null;
    }

    private static void collect(View v, Set<String> out) {
        if (!v.isShown()) return;
        if (v instanceof android.webkit.WebView && ((android.webkit.WebView) v).getUrl() != null) {
            out.add("web: " + ((android.webkit.WebView) v).getUrl());
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A view as "Class#id "text"". */
    public static String describe(View v) {
        if (v == null) return "none";
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + id + text;
    }
}
