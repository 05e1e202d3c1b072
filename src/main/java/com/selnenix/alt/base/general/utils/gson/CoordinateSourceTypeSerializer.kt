/*
 * Writes a CoordinateSourceType to JSON as its value property rather than as an object. It
 * delegates to the context, so the type of value decides the JSON form.
 */
package com.selnenix.alt.base.general.utils.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.selnenix.alt.base.general.CoordinateSourceType

import java.lang.reflect.Type

class CoordinateSourceTypeSerializer : JsonSerializer<CoordinateSourceType> {
    override fun serialize(
        src: CoordinateSourceType,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        return context.serialize(src.value)
    }

}
