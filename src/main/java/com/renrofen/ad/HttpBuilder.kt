/*
 * Holds one process-wide hook for customizing an OkHttpClient.Builder. If no hook is registered,
 * apply returns the builder unchanged.
 */
package com.renrofen.ad

import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient

class HttpBuilder private constructor(): IHttpBuilder {
    /**
     * Only one delegate is kept, so each register call replaces the previous one.
     */
    private var mHttpBuilder:IHttpBuilder? = null

    override fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return mHttpBuilder?.apply(builder) ?: builder
    }

    fun register(builder: IHttpBuilder){
        this.mHttpBuilder = builder
    }

    companion object {

        /**
         * Synchronized lazy creation yields a single instance even under concurrent first calls.
         */
        private val instance:HttpBuilder by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            HttpBuilder()
        }

        @JvmStatic
        fun get(): HttpBuilder {
            return instance
        }
    }
}
