/*
 * Lazily builds one ProviderInfoApi through Request.create on the first getMemberInfoApi call and
 * returns that same instance afterward.
 */
package tv.newtv.channel.net

import com.renrofen.cms.Request

import kotlin.jvm.JvmStatic

object SonyRequest {

    /**
     * The JVM name avoids a signature clash with getMemberInfoApi.
     */
    @get:JvmName("lazyMemberInfoApi")
    private val memberInfoApi: ProviderInfoApi by lazy {
        Request.create(ProviderInfoApi::class.java)
    }

    @JvmStatic
    fun getMemberInfoApi(): ProviderInfoApi = memberInfoApi

    @JvmStatic
    fun init() {

    }
}
