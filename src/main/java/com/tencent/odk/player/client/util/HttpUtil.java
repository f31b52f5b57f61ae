/*
 * Sends HTTP POST requests synchronously and reports each outcome through an HttpCallback.
 * executeRequest either hands the request to a registered adapter or opens an HttpURLConnection
 * through createConnection and openConnection. Opened resources are tracked in a ConnectionHolder
 * and closed in its finally block. The body is then decoded by decodeBody according to the
 * Content-Encoding header and the encrypted flag. The static settings for the scheme, SSL and the
 * adapter are process-wide and are read on every request.
 */
package com.tencent.odk.player.client.util;

import android.text.TextUtils;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.service.core.StatServiceHolder;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpURLConnection工具类
 */
public class HttpUtil {

    /**
     * Optional SSL overrides; a null field leaves the platform default in place.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;
    private static boolean useHttps = true;
    /**
     * When set, requests bypass HttpURLConnection and the adapter must fill the response object.
     */
    private static StatConfig.HttpAdapterInterface httpAdapter;

    public static void post(String url, byte[] content, HttpCallback callback) {
        executeRequest(url, "POST", content, callback, false);
    }

    /**
     * Same as post, except the body goes through Rc4Util.encodeContent instead of decodeContent.
     */
    public static void postEncrypted(String url, byte[] content, HttpCallback callback) {
        executeRequest(url, "POST", content, callback, true);
    }

    /**
     * The result, including local error codes such as 4008 for a timeout, is forwarded with type
     * to the report handler.
     */
    public static void postReport(String serviceUrl, byte[] content, final int type) {
        HttpCallback cb = new HttpCallback() {
            @Override
            public void onResult(int statusCode, String body, Throwable err) {
                StatServiceHolder.getInstance().getReportHandler().onReportResult(type, statusCode, body, err);
            }
        };
        executeRequest(serviceUrl, "POST", content, cb, false);
    }

    public static String adjustProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            return useHttps
                    ? url.replace("http://", "https://")
                    : url.replace("https://", "http://");
        }
    }

    /**
     * Holds the connection and streams as sendRequest opens them, so that closing it in
     * executeRequest's finally releases whatever was opened even when a later step threw.
     */
    private static class ConnectionHolder implements Closeable {
        HttpURLConnection connection = null;
        DataInputStream inputStream = null;
        OutputStream outputStream = null;

        @Override
        public void close() {
            StatUtil.closeQuietly(inputStream);
            StatUtil.closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Acts only when the response already carries a ConnectionHolder, which executeRequest sets
     * beforehand; otherwise the response stays empty.
     */
    private static void sendRequest(String url, String method, byte[] body, StatConfig.HttpAdapterResponse resp) throws IOException {
        byte[] respBody = null;
        if (resp.mCloseable instanceof ConnectionHolder) {
            ConnectionHolder holder = (ConnectionHolder) resp.mCloseable;
            boolean isPost = "POST".equals(method);
            HttpURLConnection conn = createConnection(url);
            // The connection is stored before any I/O, so a failure in connect or write still
            // leaves it reachable for disconnect.
            holder.connection = conn;
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(true);
                if (body != null) {
                    // Fixed-length mode sends a Content-Length header and streams the body instead
                    // of buffering it; it must be set before connect.
                    conn.setFixedLengthStreamingMode(body.length);
                }
            }
            conn.connect();
            if (isPost && body != null) {
                OutputStream out = conn.getOutputStream();
                holder.outputStream = out;
                out.write(body);
                out.flush();
            }
            // The body is read only for status 200 with a positive Content-Length. Other codes, or
            // a length of -1, leave the body null. A stream shorter than the declared length makes
            // readFully throw, which is reported as 4011.
            if (conn.getResponseCode() == 200) {
                DataInputStream in = new DataInputStream(conn.getInputStream());
                holder.inputStream = in;
                if (conn.getContentLength() > 0) {
                    respBody = new byte[conn.getContentLength()];
                    in.readFully(respBody);
                }
            }
            // Headers, code and message are recorded for every status.
            resp.setHeaders(conn.getHeaderFields());
            resp.setCode(conn.getResponseCode());
            resp.setMsg(conn.getResponseMessage());
            resp.setBody(respBody);
        }
    }

    /**
     * On success the callback gets the response code and the decoded body; on failure it gets a
     * local error code and a message naming the URL. A throw from the callback on the success path
     * is caught below, so the callback then runs a second time with an error code.
     */
    private static void executeRequest(final String url, final String method, final byte[] body, final HttpCallback callback, final boolean encrypted) {
        long start = System.currentTimeMillis();
        StatConfig.HttpAdapterResponse resp = new StatConfig.HttpAdapterResponse();
        try {
            if (httpAdapter != null) {
                httpAdapter.doHttp(url, method, body, resp);
            } else {
                resp.setCloseable(new ConnectionHolder());
                sendRequest(url, method, body, resp);
            }
            String encoding = "";
            // Only the first Content-Encoding value is used.
            if (resp.mHeaders != null) {
                List<String> values = resp.mHeaders.get("Content-Encoding");
                if (values != null && values.size() > 0) {
                    encoding = values.get(0);
                }
            }
            String msg = decodeBody(encoding, resp.mBody, encrypted);
            notifyCallback(callback, resp.mCode, msg, start, url, null);
        } catch (SocketTimeoutException e) {
            LogUtil2.logWarnWithCause("execute http timeout,url:" + url, e);
            notifyCallback(callback, 4008, "send to " + url + " " + e.toString(), start, url, e);
        } catch (UnknownHostException e) {
            LogUtil2.logWarnWithCause("execute http UnknownHostException,url:" + url, e);
            notifyCallback(callback, 4009, "send to " + url + " " + e.toString(), start, url, e);
        } catch (ConnectException e) {
            LogUtil2.logWarnWithCause("execute http ConnectException,url:" + url, e);
            notifyCallback(callback, 4012, "send to " + url + " " + e.toString(), start, url, e);
        } catch (SocketException e) {
            LogUtil2.logWarnWithCause("execute http SocketException,url:" + url, e);
            notifyCallback(callback, 4010, "send to " + url + " " + e.toString(), start, url, e);
        } catch (IOException e) {
            LogUtil2.logWarnWithCause("execute http IOException,url:" + url, e);
            notifyCallback(callback, 4011, "send to " + url + " " + e.toString(), start, url, e);
        } catch (Throwable t) {
            LogUtil2.logWarnWithCause("execute http error,url:" + url, t);
            notifyCallback(callback, -1, "send to " + url + " " + t.toString(), start, url, t);
        } finally {
            // Runs on every path; with an adapter, mCloseable is whatever the adapter set, if
            // anything.
            StatUtil.closeQuietly(resp.mCloseable);
        }
    }

    /**
     * Sets 10-second connect and read timeouts and turns caching off. The raw URL is compared
     * before openConnection rewrites its scheme. Only an exact match of the boss report URL gets
     * the close header alone; every other URL gets keep-alive, octet-stream and gzip headers.
     */
    public static HttpURLConnection createConnection(String url) throws IOException, MalformedURLException {
        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (StatConfig.getBossReportUrl().equals(url)) {
          connection.setRequestProperty("Connection", "close");
        } else {
          connection.setRequestProperty("Connection", "Keep-Alive");
          connection.setRequestProperty("Content-Type", "application/octet-stream");
          connection.setRequestProperty("Content-Encoding", "gzip");
        }
        connection.setUseCaches(false);
        return connection;
    }

    private static void notifyCallback(HttpCallback callback, int statusCode, String body, long start, String url, Throwable t) {
        if (callback != null) {
            callback.onResult(statusCode, body, t);
        }
    }

    /**
     * Null data returns null, so a non-200 response reaches the callback with a null string. The
     * encrypted flag chooses encodeContent over decodeContent.
     */
    private static String decodeBody(String encoding, byte[] data, boolean encrypted) {
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(encoding)) {
            LogUtil2.logDebug("contentEncoding is null, use default");
            encoding = "";
        }
        if (encrypted) {
            return Rc4Util.encodeContent(encoding, data);
        }
        return Rc4Util.decodeContent(encoding, data);
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        url = adjustProtocol(url);
        URL actualUrl = new URL(url);
        // The branch is chosen from the rewritten URL, so setUseHttps decides it, not the scheme
        // the caller passed.
        if (actualUrl.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
            //支持HttpsURLConnection
            Proxy httpProxy = StatConfig.getHttpProxy();
            HttpsURLConnection connection = null;
            if (null != httpProxy) {
                connection = (HttpsURLConnection) actualUrl.openConnection(httpProxy);
            } else {
                connection = (HttpsURLConnection) actualUrl.openConnection();
            }
            return applySslSettings(connection);
        } else {
            Proxy httpProxy = StatConfig.getHttpProxy();
            if (httpProxy != null) {
                return (HttpURLConnection) actualUrl.openConnection(httpProxy);
            }
            return (HttpURLConnection) actualUrl.openConnection();
        }
    }

    /**
     * Only the overrides that have been set are applied; a null connection passes through.
     */
    private static HttpsURLConnection applySslSettings(HttpsURLConnection connection) {
        if (connection == null) {
            return null;
        }
        if (sslSocketFactory != null) {
            connection.setSSLSocketFactory(sslSocketFactory);
        }
        if (hostnameVerifier != null) {
            connection.setHostnameVerifier(hostnameVerifier);
        }
        return connection;
    }

    public static void setSslSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    public static void setUseHttps(boolean enabled) {
        useHttps = enabled;
    }

    public static boolean isUseHttps() {
        return useHttps;
    }

    /**
     * Passing null restores the built-in HttpURLConnection path.
     */
    public static void setHttpAdapter(StatConfig.HttpAdapterInterface adapter) {
        httpAdapter = adapter;
    }
}
