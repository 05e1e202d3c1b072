/*
 * Converts objects to and from JSON with Gson, and formats a throwable's stack frames as text.
 * Both JSON methods build a new Gson on each call with the same adapters for Date, DateTime and
 * CoordinateSourceType, and with the server date format. Because of this, output from objectToJson
 * can be parsed by dataFromString. No state is shared between calls.
 */
package com.selnenix.alt.base.general.utils

import com.google.gson.GsonBuilder
import com.selnenix.alt.base.general.Common
import com.selnenix.alt.base.general.CoordinateSourceType
import com.selnenix.alt.base.general.utils.gson.CoordinateSourceTypeSerializer
import com.selnenix.alt.base.general.utils.gson.DateDeserializer
import com.selnenix.alt.base.general.utils.gson.DateTimeSerializer

import hirondelle.date4j.DateTime

import java.lang.reflect.Type
import java.util.Date

class ConnectionUtils {


    fun objectToJson(`object`: Any?): String? {
        // HTML escaping is turned off so that characters such as < and & are written literally.
        // The parse side needs no such setting.
        val gson =
            GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
                .registerTypeAdapter(CoordinateSourceType::class.java,
                    CoordinateSourceTypeSerializer())
                .setDateFormat(Common.DateFormatKinds.ServerDateFormat.value).create()
        return gson.toJson(`object`)
    }

    fun <T> dataFromString(json: String?, type: Type?): T? {
        var data: T? = null
        try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
                .registerTypeAdapter(CoordinateSourceType::class.java,
                    CoordinateSourceTypeSerializer())
                .setDateFormat(Common.DateFormatKinds.ServerDateFormat.value).create()
            // The result is cast to the caller's T without a check. Any failure, including
            // malformed JSON, is printed and leaves data null. As a result, callers cannot tell
            // bad input apart from an explicit JSON null.
            data = gson.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    //region stack trace error
    fun getStackTraceOfError(error:Throwable):String{

        // Frames are appended with no separator, so two frames give "     at A     at B" as one
        // string. The exception message and its causes are left out.
        val sb = StringBuilder()
        for ( elem in error.stackTrace){
            sb.append("     at ").append(elem)
        }
        return sb.toString();
    }
    //endregion
}
