package com.renrofen.plugin.usercenter.net

import com.renrofen.gson.JsonDeserializationContext
import com.renrofen.gson.JsonDeserializer
import com.renrofen.gson.JsonElement
import com.renrofen.gson.JsonPrimitive
import com.renrofen.gson.JsonSerializationContext
import com.renrofen.gson.JsonSerializer
import java.lang.reflect.Type

class NullSafeStringAdapter : JsonSerializer<String>, JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        // Empty text and "null" in any letter case both become null, so callers see one absent
        // value.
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
