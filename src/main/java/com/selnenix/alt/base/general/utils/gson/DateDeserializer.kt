/*
 * Converts java.util.Date to and from JSON strings using one SimpleDateFormat built from the
 * server pattern in the default locale and time zone. Both directions share that single formatter.
 * SimpleDateFormat keeps mutable state, so both methods are synchronized on the instance. Parse
 * errors are rethrown as JsonParseException, so Gson reports them as JSON failures.
 */
package com.selnenix.alt.base.general.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.selnenix.alt.base.general.Common

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date>, JsonSerializer<Date> {
    private var dateFormat: DateFormat? = null

    init {
        // Ensures dateFormat is set before any call.
        initDateFormat()
    }

    // Sets up the server date format used by serialize and deserialize
    fun initDateFormat() {
        dateFormat = SimpleDateFormat(Common.DateFormatKinds.ServerDateFormat.value, Locale.getDefault())
        // Using the default zone means the same instant is written as different text on devices
        // set to different zones.
        dateFormat?.timeZone = TimeZone.getDefault()
    }

    @Synchronized
    override fun serialize(date: Date?, type: Type?, jsonSerializationContext: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(dateFormat!!.format(date))
    }

    @Synchronized
    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): Date? {
        try {
            // parse(String) may stop before the end of the text, so trailing characters after a
            // valid date are ignored rather than rejected. Only ParseException is wrapped here.
            return dateFormat!!.parse(jsonElement.asString)
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }

    }
}
