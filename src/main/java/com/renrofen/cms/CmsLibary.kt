/*
 * Holds the Application and app-wide settings passed to init and hands them out through static
 * getters. init must run before getApplication or getContext, because the lateinit context throws
 * until it is set.
 */
package com.renrofen.cms

import android.app.Application
import android.content.Context
import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import io.reactivex.plugins.RxJavaPlugins

/**
 * @desc 支持获取全局Context
 */
object CmsLibary{

    private lateinit var mContext:Application

    private var mDebug = false

    private var mAppKey = ""

    @JvmStatic
    fun getAppKey():String = mAppKey

    @JvmStatic
    fun getApplication():Application = mContext

    @JvmStatic
    fun getContext():Context = mContext

    private var mChannelId = ""

    @JvmStatic
    fun getChannelId():String = mChannelId

    private var mFlavor = ""

    @JvmStatic
    fun getFlavor():String = mFlavor

    private var mPrePublish = 0

    /**
     * This answers from Libs rather than from the debug flag passed to init.
     */
    @JvmStatic
    fun isDebug():Boolean = Libs.get().isDebug()

    /**
     * True only when init received exactly 1.
     */
    @JvmStatic
    fun isPrePublish() : Boolean = mPrePublish == 1

    /**
     * @desc 外部调用的初始化
     */
    @JvmStatic
    fun init(context:Application,
             appKey:String,
             channelId:String,
             flavor:String,
             debug:Boolean,
             prePublish: Int,
             listener: BootGuildListener){
        this.mContext = context
        this.mAppKey = appKey
        this.mChannelId = channelId
        this.mFlavor = flavor
        this.mDebug = debug
        this.mPrePublish = prePublish

        // RxJava 2 未处理的错误会导致崩溃，这里统一捕获
        RxJavaPlugins.setErrorHandler { throwable ->
            throwable.printStackTrace()
            Logger.e("CmsLibary", "CmsLibary handle rxJavaError -> ${throwable.message}")
        }

        // Runs after the fields are assigned and the Rx error handler is installed.
        BootGuide.init(context,listener)

        Libs.get().isDebug()
    }
}
