/*
 * Handles the result of a TypefaceLoader download: the bytes are written to a file, read back as a
 * Typeface and installed. Any exception on the way goes to onFailed, which only logs a warning.
 */
package com.renrofen

import android.app.Application
import android.graphics.Typeface
import com.renrofen.core.log.Logger
import com.renrofen.typeface.TypefaceLoader
import java.io.File

/**
 * Keeps the downloaded font in the app's files and makes it the app's font.
 */
class TypefaceLoadListener(private val application: Application) : TypefaceLoader.Listener {
    override fun onLoaded(bytes: ByteArray) {
        try {
            // The name is fixed, so each successful load overwrites the previous font file.
            val file = File(application.filesDir, "app_font.ttf")
            file.writeBytes(bytes)
            TypefaceLoader.setTypeface(Typeface.createFromFile(file))
        } catch (e: Exception) {
            onFailed(e.toString())
        }
    }

    override fun onFailed(reason: String) {
        Logger.w("TypefaceLoader", "font not loaded: $reason")
    }
}
