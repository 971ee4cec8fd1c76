/*
 * Converts LocalDateTime to and from JSON strings with the formatter given to the constructor, and
 * maps JSON null to a null value in both directions.
 */
package com.evveno.android.data.common

import android.util.Log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class LocalDateTimeAdapter(private val formatter: DateTimeFormatter) : JsonAdapter<LocalDateTime>() {

    /**
     * A parse failure is logged and yields null; nextString has already consumed the token, so
     * reading continues with the next value.
     */
    override fun fromJson(reader: JsonReader): LocalDateTime? =
        if (reader.peek() != JsonReader.Token.NULL) try {
            LocalDateTime.parse(reader.nextString(), formatter)
        } catch (e: Throwable) {
            Log.e(LocalDateTimeAdapter::class.simpleName, "Error while parsing date from json", e)
            null
        } else {
            reader.nextNull()
        }

    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        // A null value is written as a JSON null, so the name already written gets its value.
        value?.let { writer.value(it.format(formatter)) } ?: writer.nullValue()
    }
}
