/*
 * Reads and writes EndpointDemographic by hand with Moshi's streaming API. Keys are matched
 * through a prebuilt Options table, and unknown keys are skipped together with their values. An
 * absent key and an explicit null both leave the field null. Writing a null demographic throws
 * instead of emitting a JSON null.
 */
package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class EndpointDemographicJsonAdapter(moshi: Moshi) : JsonAdapter<EndpointDemographic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Model", "Platform")
    /**
     * One String adapter serves both fields, since both are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "model")

    override fun fromJson(reader: JsonReader): EndpointDemographic {
        var model: String? = null
        var platform: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key that is not in it.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> model = stringAdapter.fromJson(reader)
                1 -> platform = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return EndpointDemographic(model, platform)
    }

    override fun toJson(writer: JsonWriter, value: EndpointDemographic?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Model")
        stringAdapter.toJson(writer, value.model)
        writer.name("Platform")
        stringAdapter.toJson(writer, value.platform)
        writer.endObject()
    }

    /**
     * 41 is the exact length: 21 for the prefix, 19 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("EndpointDemographic").append(')')
    }
}
