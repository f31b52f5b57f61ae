/*
 * Converts JSON text to objects and objects to JSON through one shared Gson instance that is
 * created lazily. Each of the four methods builds that instance on first use and calls the
 * matching Gson overload. On any exception it prints the stack trace and returns null, so callers
 * get null instead of an exception. The Type variants serve generic targets such as lists, whose
 * element type a plain Class cannot carry.
 */
package com.renrofen.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

object JsonUtils {

    /**
     * Whichever method runs first creates this instance, and every later call reuses it.
     */
    private var gson: Gson? = null

    /**
     * 将json转换为T类型的对象
     *
     * @param <T>
     * @param json     json格式的数据
     * @param classOfT T类型
     * @return 返回T类型的对象
     */
    @Throws(JsonSyntaxException::class)
    @JvmStatic
    public fun <T> fromJson(json: String?, classOfT: Class<T>?): T? {
        // Malformed JSON is caught below and comes back as null, so a null result can mean either
        // bad input or a null or empty json.
        try {
            if (gson == null) {
                gson = Gson()
            }
            return gson?.fromJson(json, classOfT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将json转换为T类型的对象
     *
     * @param <T>
     * @param json     json格式的数据
     * @param typeOfT T类型
     * @return 返回T类型的对象
     */
    @Throws(JsonSyntaxException::class)
    @JvmStatic
    public fun <T> fromJsonType(json: String?, typeOfT: Type?): T? {
        // Pass a generic type here, for example one taken from a Gson TypeToken for a list, to get
        // typed elements back.
        try {
            if (gson == null) {
                gson = Gson()
            }
            return gson?.fromJson(json, typeOfT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将Object转换为json格式的数据
     *
     * @param object
     * @return json格式的数据
     */
    @Throws(JsonSyntaxException::class)
    @JvmStatic
    public fun toJson(`object`: Any?): String? {
        // Gson writes a null object as the text "null", so a null result here comes only from a
        // caught exception.
        try {
            if (gson == null) {
                gson = Gson()
            }
            return gson?.toJson(`object`)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将Object转换为json格式的数据
     *
     * @param object
     * @return json格式的数据
     */
    @Throws(JsonSyntaxException::class)
    @JvmStatic
    public fun toJsonType(`object`: Any?, typeOfT: Type?): String? {
        // With an explicit type, Gson serializes by that declared type instead of the object's
        // runtime class.
        try {
            if (gson == null) {
                gson = Gson()
            }
            return gson?.toJson(`object`, typeOfT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }
}
