/*
 * Receives one request's outcome: the status or error code, the body, and any throwable.
 */
package com.tencent.odk.player.client.util;

public interface HttpCallback {
    /** 响应回调 */
    void onResult(int statusCode, String body, Throwable err);
}
