/*
 * Maps date4j DateTime to and from its string form. Serialization writes toString(), and
 * deserialization passes the JSON text to the DateTime constructor. A value therefore round-trips
 * as the same text, with no format pattern or time zone applied.
 */
package com.selnenix.alt.base.general.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import hirondelle.date4j.DateTime

import java.lang.reflect.Type

class DateTimeSerializer : JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
    @Throws(JsonParseException::class)
    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type?,
                             jsonDeserializationContext: JsonDeserializationContext?): DateTime? {
        // asString also accepts JSON numbers, which are passed on as their decimal text.
        return DateTime(jsonElement.asString)
    }

    override fun serialize(
        src: DateTime,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src.toString())
    }

}
