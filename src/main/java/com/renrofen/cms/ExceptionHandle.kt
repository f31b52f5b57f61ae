/*
 * Maps any throwable from a request into a ResponeThrowable with an error code. Network and HTTP
 * failures get the code pair "2003,001", and anything else gets "2008" flagged as special. The
 * message property then resolves text from that code or from the wrapped exception.
 */
package com.renrofen.cms

import com.renrofen.action.ErrorCodes
import com.renrofen.core.log.Logger
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

object ExceptionHandle {
    fun handleException(e: Throwable): ResponeThrowable {

        Logger.v("ExceptionHandle", "e.toString = $e")

        val ex: ResponeThrowable
        when(e){
            is HttpException, is SocketException, is SocketTimeoutException, is ConnectException, is SSLHandshakeException, is UnknownHostException ->{
                //网络错误
                ex = ResponeThrowable(e, "2003,001")
            } else ->{
                ex = ResponeThrowable(e, "2008", true)
            }
        }
        return ex
    }

    /**
     * @param code 错误码,如果是long类型的错误，用逗号连接, 例如：2003,001
     */
    class ResponeThrowable(t: Throwable?, val code: String, val special: Boolean = false)
        : Exception(t) {
        // 获取网络回调异常
        override val message: String
            get() {
                // Special errors show the wrapped exception's own message, while others look the
                // code up in ErrorCodes, with the same fallback text either way.
                return if (special) {
                    throwable?.message ?: "未知错误"
                } else {
                    ErrorCodes.getMessageByCode(code) ?: "未知错误"
                }
            }
        // 获取真实异常
        val throwable = t
    }
}
