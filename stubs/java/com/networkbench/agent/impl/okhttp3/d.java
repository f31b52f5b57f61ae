// Stand-in for the TingYun APM agent (com.networkbench, not served): its OkHttp interceptor, which
// lets every request through unmeasured.
package com.networkbench.agent.impl.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class d implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
