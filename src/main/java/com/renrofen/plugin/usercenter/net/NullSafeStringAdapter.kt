/*
 * Gson adapter for String fields. On reading, empty text or the word null in any letter case
 * becomes a Kotlin null, and one fixed value is swapped for another. On writing, the string is
 * wrapped in a JSON primitive.
 */
package com.renrofen.plugin.usercenter.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NullSafeStringAdapter : JsonSerializer<String>, JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        // The null check ignores letter case, so "NULL" and "Null" also come back as null.
        if (json?.asString.equals("", ignoreCase = false) || json?.getAsString().equals("null", ignoreCase = true)) {
            return null
        } else if (json?.getAsString().equals("PERSONX", ignoreCase = false)) {
            return "PERSONLIB"
        }
        return json?.getAsString()
    }

    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src)
    }
}
