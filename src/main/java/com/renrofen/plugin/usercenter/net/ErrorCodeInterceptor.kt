/*
 * Inspects replies to requests that carried a "Bearer " Authorization header, reads a copy of the
 * JSON body and ends the login session when the error code is one of four listed values. The body
 * is buffered and cloned, so the response handed back still has its full body. Any failure while
 * reading or parsing is printed, and the response passes through unchanged. The dialog is posted
 * to MainHandler, while UserSession.logout() runs on the thread calling intercept.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.MainHandler
import com.renrofen.plugin.usercenter.login.LoginDialogManager
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException

class ErrorCodeInterceptor : Interceptor {
    private var charset = Charset.forName("UTF-8")

    private fun showLoginDialog() {
        LoginDialogManager.instance.showLoginDialog()
    }

    private fun hasBearerToken(response: Response): Boolean {
        val authorization = response.request().header("Authorization")
        return authorization != null && authorization.startsWith("Bearer ")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        if (hasBearerToken(response)) {
            val responseBody = response.body()
            if (responseBody != null) {
                try {
                    val source = responseBody.source()
                    // Pulls the whole body into memory; reading from a clone of that buffer leaves
                    // the bytes in place for whoever consumes the response next.
                    source.request(java.lang.Long.MAX_VALUE)
                    val buffer = source.buffer()
                    var result = ""
                    var charset: Charset? = this.charset
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        try {
                            // Falls back to the UTF-8 field when the Content-Type names no
                            // charset.
                            charset = contentType.charset(this.charset)!!
                        } catch (e: UnsupportedCharsetException) {
                            e.printStackTrace()
                        }

                    }
                    result = buffer.clone().readString(charset!!)
                    // A body that is not a JSON object throws here and lands in the outer catch,
                    // leaving the response untouched.
                    var obj = JSONObject(result)
                    val errorCode = firstAvailableString(obj, arrayOf("error_code", "errorCode"), "")
                    firstAvailableString(obj, arrayOf("error_description", "errorMessage"), "")
                    // 登录态失效的错误码：清空登录状态，其中部分错误码同时弹出登录框
                    when (errorCode) {
                        // All four codes log out; 60017 alone does so without posting the login
                        // dialog.
                        ERROR_CODE_60017, ERROR_CODE_100026, ERROR_CODE_882002, ERROR_CODE_994003 -> {
                            if (errorCode == ERROR_CODE_100026 || errorCode == ERROR_CODE_882002 || errorCode == ERROR_CODE_994003) {
                                MainHandler.getInstance().post { showLoginDialog() }
                            }
                            UserSession.logout()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return response
    }

    /**
     * Takes the first key present, so {"errorCode":"60017"} is found through the second key;
     * numbers come back as text, so {"error_code":100026} gives "100026".
     */
    private fun firstAvailableString(obj: JSONObject, keys: Array<String>, fallback: String): String {
        for (key in keys) {
            if (obj.has(key)) {
                return obj.optString(key, fallback)
            }
        }
        return fallback
    }

    companion object {
        private val ERROR_CODE_60017 = "60017"
        private val ERROR_CODE_100026 = "100026"
        private val ERROR_CODE_882002 = "882002"
        private val ERROR_CODE_994003 = "994003"
    }

}
