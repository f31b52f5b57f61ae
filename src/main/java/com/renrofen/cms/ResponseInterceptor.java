/*
 * Post-processes every OkHttp response after the request has been sent. A debug build with a MOCK
 * header discards the real response and answers 200 with mock JSON. Requests with Bearer
 * authorization pass through untouched. Otherwise the check_tag header decides whether the status
 * code is rewritten.
 */
package com.renrofen.cms;

import android.text.TextUtils;

import com.renrofen.core.log.Logger;
import com.renrofen.libs.Libs;
import com.renrofen.util.MockDataUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "Response";

    private static final int RESPONSE_OK = 200;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // The network call happens first even when a mock will replace it, so the real response is
        // closed before the mock is returned.
        Response response = chain.proceed(request);

        // 判断 Mock数据替换
        String mockTag = request.header("MOCK");
        if (!TextUtils.isEmpty(mockTag) && Libs.get().isDebug()) {
            String json = MockDataUtil.getMockJson(Libs.get().getContext(), mockTag);
            response.close();
            // The JSON serves as both the status message and the application/json body.
            return new Response.Builder()
                    .code(RESPONSE_OK)
                    .message(json)
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_0)
                    .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                    .addHeader("content-type", "application/json")
                    .build();
        }

        // 带 Bearer 授权的请求直接返回
        if (isRequestNeedAuth(request)) {
            return response;
        }

        String checkTag = request.header("check_tag");
        Logger.log(TAG, "cacheResponse=" + response.cacheResponse());
        Logger.log(TAG, "networkResponse=" + response.networkResponse());
        if (!TextUtils.isEmpty(checkTag)) {
            switch (checkTag) {
                case "Login-Status":
                    String loginStatus = response.headers().get("Login-Status");
                    int code = response.code();
                    if (!TextUtils.isEmpty(loginStatus)) {
                        Logger.log(TAG, "MSG_RESULT_SCAN_SUCCESS");
                    }
                    // Rebuilding with 200 when the code is already 200 leaves it unchanged; other
                    // codes, and any other check_tag value, come back as received.
                    if (code == RESPONSE_OK) {
                        response = response.newBuilder().code(RESPONSE_OK).build();
                    }
                    break;
            }
        } else {
            // Without check_tag any status becomes 200: a 404 or 500 from the server is reported
            // as 200, with its original body kept.
            return response.newBuilder().code(RESPONSE_OK).build();
        }
        return response;
    }


    /**
     * 检测请求是否带有 Bearer 授权
     */
    private boolean isRequestNeedAuth(Request request) {
        String token = request.header("Authorization");
        return token != null && token.startsWith("Bearer ");
    }
}
