/*
 * Shared helpers that map user-center type names to numeric codes, parse response JSON into
 * ResultBean, check login from the stored token and build a fallback error result.
 */
package com.renrofen.uc.service.common

import android.text.TextUtils
import com.google.gson.Gson
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.utils.UCLogUtil

/**
 * @ClassName UCUtils
 * @Description UC中间件工具类
 */
object UCUtils {

    /**
     * An unmatched ucType keeps the initial 3, the same as "concern". For "collection" the content
     * type decides; for example, ("collection", "TV") gives 4 and ("collection", null) gives 2.
     */
    fun getType(ucType: String, contentType: String?): Int {
        var type = 3
        when (ucType) {
            "collection" -> {
                type = when (contentType) {
                    "PS", "CS", "CG" -> {
                        1
                    }
                    "TV", "TX-TV" -> {
                        4
                    }
                    else -> {
                        2
                    }
                }
            }
            "subscribe" -> {
                type = 2
            }
            "history" -> {
                type = 0
            }
            "concern" -> {
                type = 3
            }
            "thumbup" -> {
                type = 5
            }
            "person" -> {
                type = 6
            }
            "media" -> {
                type = 7
            }
        }

        return type
    }


    fun toResultBean(bodyStr: String?): ResultBean? {
        // Logs the raw body, then returns null instead of throwing when Gson cannot parse it.
        UCLogUtil.d("uc", bodyStr)
        return try {
            Gson().fromJson(bodyStr, ResultBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 获取是否登录
     */
    fun isLogined(): Boolean {
        val configuration = UserCenterManager.getInstance().configuration
        // Logged in means the bearer authorization string is neither null nor empty.
        return !TextUtils.isEmpty(
            configuration?.netAuthorizationWithBear
        )
    }

    /**
     * Uses the fixed code 881001, with the caller's message as the description.
     */
    fun createUnknownErrorResult(msg: String?): ResultBean {
        return ResultBean().apply {
            error_code = 881001
            error = "unknown error."
            error_description = msg
        }
    }

}
