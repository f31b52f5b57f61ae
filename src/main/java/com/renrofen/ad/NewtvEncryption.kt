/*
 * Exposes native signing, token and encoding functions from the "ad" library. Static wrappers make
 * them callable from Java. The library is loaded when the object is first accessed, so any call
 * fails with UnsatisfiedLinkError if it cannot be found. setContext loads it through ReLinker
 * instead, which takes an Android Context. encryptData encodes only values whose text form is
 * non-empty.
 */
package com.renrofen.ad

import android.content.Context
import com.getkeepsafe.relinker.ReLinker

object NewtvEncryption {
    init {
        // This runs once, on the first access to any member of the object.
        System.loadLibrary("ad")
    }

    external fun getData(param: String): String

    external  fun getAdInitSign(param: String): String

    external  fun getAdCommonSign(param: String, key: String): String

    external fun getSignSportSDKN(param: HashMap<String, String>): String

    external fun getTyLoginTokenN(appKey: String, channelCode: String, mac: String, pelbevexId: String, ts: String): String


    external fun getYspLoginToken(appKey: String, channelCode: String, mac: String, pelbevexId: String, ts: String): String

    external fun getOttEncodeN(param: String): String

    external fun getOttDecodeN(param: String): String

    @JvmStatic
    fun getOttEncrypt(param: String): String {
        return getOttEncodeN(param)
    }

    @JvmStatic
    fun getOttDecrypt(param: String): String {
        return ""
    }

    @JvmStatic
    fun getTyLoginToken(appKey: String, channelCode: String, mac: String, pelbevexId: String, ts: String): String? {
        return getTyLoginTokenN(appKey, channelCode, mac, pelbevexId, ts)
    }

    @JvmStatic
    fun getYspLoginTokenJ(appKey: String, channelCode: String, mac: String, pelbevexId: String?, ts: String): String {
        // The native side receives an empty string instead of null when pelbevexId is null.
        val messageB = if (pelbevexId == null) "" else pelbevexId
        return getYspLoginToken(appKey, channelCode, mac, messageB, ts)
    }

    @JvmStatic
    fun getAdInitSignJ(param: String): String {
        return getAdInitSign(param)
    }

    @JvmStatic
    fun getAdCommonSignJ(param: String, key: String): String {
        return getAdCommonSign(param, key)
    }

    @JvmStatic
    fun getDataJ(param: String): String {
        return getData(param)
    }

    @JvmStatic
    fun getSignSportSDK(param: HashMap<String, String>): String {
        return getSignSportSDKN(param)
    }

    /**
     * 字段非null且非""时加密，否则原样返回
     */
    @JvmStatic
    fun encryptData(vararg items: Any?): Array<Any?> {
        return items.map {
                // Non-string values are encoded through toString. Example: encryptData(null, "",
                // 5) returns [null, "", getOttEncodeN("5")].
                if (it?.toString().isNullOrEmpty()) it else getOttEncodeN(it.toString())
        }.toTypedArray()
    }

    /**
     * 字段非null且非""时返回""，否则原样返回
     */
    @JvmStatic
    fun decryptData(vararg items: Any?): Array<Any?> {
        return items.map {
                if (it?.toString().isNullOrEmpty()) it else ""
        }.toTypedArray()
    }


    @JvmStatic
    fun setContext(context: Context) {
        // ReLinker uses the Context to locate and load the same "ad" library.
        ReLinker.loadLibrary(context, "ad")
    }


}
