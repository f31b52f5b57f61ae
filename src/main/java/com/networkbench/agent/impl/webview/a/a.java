/*
 * Hooks the web views of mPaaS H5 pages as their activities resume. The constructor probes once
 * for the H5Activity class and caches the answer in b, and every callback except onActivityResumed
 * is empty. When an H5Activity resumes, a worker thread polls its H5FragmentManager until one
 * exists. For an H5Fragment page with both clients present, it builds b and c objects from the
 * chrome and view clients and hands them, with private H5PageImpl fields, to q.a. It then installs
 * them and a JS bridge on the web view on the UI thread.
 */
package com.networkbench.agent.impl.webview.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.nebulacore.ui.H5Fragment;
import com.alipay.mobile.nebulacore.ui.H5FragmentManager;
import com.alipay.mobile.nebulacore.ui.H5ViewHolder;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.networkbench.agent.impl.f.e;
import com.networkbench.agent.impl.f.f;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.nebula.NBSNebulaJsBridge;
import com.networkbench.agent.impl.util.q;

import java.lang.reflect.Field;

public class a implements Application.ActivityLifecycleCallbacks {

  private static e a = f.a();

  // 是否为 mPaaS 工程（存在 H5Activity 类）
  private boolean b;

  /**
   * Runs the class probe once, so apps without Nebula pay for a single Class.forName and each
   * later callback returns at once.
   */
  public a() {
    this.b = false;
    b = b();
  }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

  @Override
  public void onActivityResumed(Activity activity) {

    if (!b) {
      return;
    }

    if (activity instanceof H5Activity) {
      // Only the thread start sits between the begin and end calls; the hooking itself finishes
      // later on the worker thread.
      NBSAppInstrumentation.activityResumeBeginIns("com.alipay.mobile.nebulacore.ui.H5Activity");
      a(activity, "onActivityResumed", 50);
      NBSAppInstrumentation.activityResumeEndIns();
    }
  }

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

  /**
   * 开启子线程并循环第一次H5预加载的fragment
   */
  private void a(final Activity activity, final String tag, final int sleep) {

    if (!b) {
      return;
    }

    if (activity instanceof H5Activity) {

      a.a("find h5Activity");

      // The fragment manager can still be null at resume, so a worker retries until it appears
      // instead of blocking the UI thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Left only through the break below, which is reached once the manager is non-null
          // whatever the fragment is; an exception in an attempt skips the break and the attempt
          // repeats after the pause.
          while (true) {
            try {
              H5FragmentManager fragmentManager = ((H5Activity) activity).getH5FragmentManager();
              if (fragmentManager != null) {
                a.a(tag + "fragmentManager != null");
                Fragment fragment = fragmentManager.getCurrentFragment();
                if (fragment != null) {
                  a.a(tag + "fragmentManager fragment is " + fragment.getClass().getName());
                  // A fragment that is not an H5Fragment still ends the loop, leaving the page
                  // unhooked.
                  if (fragment instanceof H5Fragment) {
                    final H5ViewHolder rootViewHolder = ((H5Fragment) fragment).getRootViewHolder();
                    rootViewHolder.getH5Page().getWebView();

                    H5WebChromeClient webChromeClient = rootViewHolder.getH5Page().getWebChromeClient();
                    H5WebViewClient webViewClient = rootViewHolder.getH5Page().getWebViewClient();

                    // Nothing is replaced unless both clients exist; either way the loop ends.
                    if (webChromeClient != null && webViewClient != null) {
                      final b chromeWrapper = new b(webChromeClient);
                      final c viewWrapper = new c(webViewClient);

                      a(rootViewHolder.getH5Page(), chromeWrapper);
                      a(rootViewHolder.getH5Page(), viewWrapper);

                      // WebView methods must run on the UI thread, so the bridge and client
                      // setters are posted there from the worker.
                      activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          NBSNebulaJsBridge jsBridge = new NBSNebulaJsBridge();
                          // JavaScript sees the bridge as nbsJsBridge; the interface is exposed to
                          // pages loaded after this call.
                          rootViewHolder.getH5Page().getWebView().addJavascriptInterface(jsBridge, "nbsJsBridge");

                          rootViewHolder.getH5Page().getWebView().setWebChromeClient(chromeWrapper);
                          rootViewHolder.getH5Page().getWebView().setWebViewClient(viewWrapper);
                        }
                      });
                    }

                    a.a(tag + " H5Page obj:" + String.valueOf(rootViewHolder.getH5Page())
                        + ", webview obj:" + String.valueOf(rootViewHolder.getH5Page().getWebView())
                        + ", WebChromeClient obj:" + String.valueOf(rootViewHolder.getH5Page().getWebChromeClient())
                        + ", WebViewClient obj:" + String.valueOf(rootViewHolder.getH5Page().getWebViewClient()));

                    a.a(tag + " H5Page " + rootViewHolder.getH5Page().getClass().getName()
                        + ", webview:" + rootViewHolder.getH5Page().getWebView().getClass().getName()
                        + ", WebChromeClient:" + (rootViewHolder.getH5Page().getWebChromeClient() == null ? "null" : rootViewHolder.getH5Page().getWebChromeClient().getClass().getName())
                        + ", WebViewClient:" + (rootViewHolder.getH5Page().getWebViewClient() == null ? "null" : rootViewHolder.getH5Page().getWebViewClient().getClass().getName()));
                  }
                } else {
                  a.a(tag + "fragmentManager fragment == null");
                }
                break;
              } else {
                a.a(tag + "fragmentManager == null");
              }
            } catch (Exception e) {
              a.a(tag + "error in get param", e);
            }
            // Each failed attempt waits a fixed 50 ms, e.g. a manager that appears 200 ms after
            // resume is found on about the fifth try.
            try {
              // 暂停一会儿，防止死循环一直抢夺cpu时间片
              Thread.sleep(50L);
            } catch (Exception e) {
              a.a(tag + "error in thread sleep", e);
            }
          }
        }
      }).start();
    }
  }

  // 通过反射替换 H5PageImpl 中的 WebViewClient
  private void a(H5PageImpl page, H5WebViewClient cWrapper) {

    try {
      // getDeclaredField finds only fields declared on H5PageImpl itself, not inherited ones; a
      // missing field throws NoSuchFieldException, caught here so the web view swap still happens.
      Field textWebViewClient = H5PageImpl.class.getDeclaredField("k");
      textWebViewClient.setAccessible(true);
      q.a(textWebViewClient, page, cWrapper);
    } catch (Exception e) {
      a.a("setValueForWebViewClient failed", e);
    }
  }

  // 通过反射替换 H5PageImpl 中的 WebChromeClient
  private void a(H5PageImpl p, H5WebChromeClient cWrapper) {

    try {
      // Same lookup for the field named j; failures go to a.a and never reach the worker loop.
      Field textWebChromeClient = H5PageImpl.class.getDeclaredField("j");
      textWebChromeClient.setAccessible(true);
      q.a(textWebChromeClient, p, cWrapper);
    } catch (Exception e) {
      a.a("setValueForWebChromeClient failed", e);
    }
  }

  // 检查是否存在 H5Activity 类
  private boolean b() {
    boolean hasClass;
    try {
      // Catching Throwable also covers linkage errors, so any failure to load the class counts as
      // absent.
      Class.forName("com.alipay.mobile.nebulacore.ui.H5Activity");
      hasClass = true;
    } catch (Throwable t) {
      hasClass = false;
      a.a("not find H5Activity class, so not mpaas project");
    }

    return hasClass;
  }
}
