/*
 * All three calls resolve a name to a file through file, under files/cms_cache. saveFile writes
 * it, readFile returns its text, and isExits checks it with the library's own context.
 */
package com.renrofen.cms.utils

import android.content.Context
import com.renrofen.cms.CmsLibary
import java.io.File

/**
 * Saved CMS answers (navigation, pages), one file each under the app's files/cms_cache.
 */
object CacheUtil {
    private fun file(context: Context, name: String) = File(File(context.filesDir, "cms_cache"), name)

    @JvmStatic
    fun saveFile(context: Context, name: String?, content: String?) {
        // A null or empty name, or null content, writes nothing. Empty content still writes an
        // empty file.
        if (name.isNullOrEmpty() || content == null) {
            return
        }
        val file = file(context, name)
        // Creates the cache directory on the first save. writeText then replaces any earlier file
        // of that name.
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    @JvmStatic
    fun readFile(context: Context, name: String): String? = file(context, name).takeIf { it.isFile }?.readText()

    @JvmStatic
    fun isExits(name: String?): Boolean = !name.isNullOrEmpty() && file(CmsLibary.getContext(), name).exists()
}
