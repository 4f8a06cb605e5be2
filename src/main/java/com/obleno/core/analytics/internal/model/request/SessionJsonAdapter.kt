/*
 * Reads and writes Session with Moshi's streaming API, matching Id and StartTimestamp by index and
 * skipping any other key together with its value. The whole object is consumed before the fields
 * are checked, so a missing field is reported only after the closing brace.
 */
package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Both fields are required: an explicit null throws at once, an absent key at the end. */
internal class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "StartTimestamp")
    /**
     * One String adapter serves both required fields; it returns null for a JSON null, and the
     * branches below turn that null into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Session {
        var id: String? = null
        var startTimestamp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> startTimestamp = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTimestamp", "StartTimestamp", reader)
            }
        }
        reader.endObject()
        // For example, {"Id":"a"} gets through the loop and then fails here on StartTimestamp.
        return Session(
            id ?: throw Util.missingProperty("id", "Id", reader),
            startTimestamp ?: throw Util.missingProperty("startTimestamp", "StartTimestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Session?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("StartTimestamp")
        stringAdapter.toJson(writer, value.startTimestamp)
        writer.endObject()
    }

    /**
     * 29 is the exact length: 21 for the prefix, 7 for Session and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Session").append(')')
    }
}
