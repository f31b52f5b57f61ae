package com.renrofen.cms.utils

import java.security.MessageDigest

object Md5Utils {
    /**
     * The MD5 of text's UTF-8 bytes in upper-case hex.
     */
    @JvmStatic
    fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { String.format("%02X", it) }
}
