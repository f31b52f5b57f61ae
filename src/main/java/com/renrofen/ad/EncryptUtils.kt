package com.renrofen.ad

import java.io.File
import java.security.MessageDigest

/** Digests of downloaded ad files. */
object EncryptUtils {
    /** Lower-case hex MD5 of the file, or "" when it cannot be read. */
    @JvmStatic
    fun getFileMD5(path: String): String = try {
        val md = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }
}
