/*
 * Reads and writes Event with Moshi's streaming API. fromJson gathers each known key into a local
 * variable, skips unknown keys with their values, and then builds the Event in one call. toJson
 * writes all ten keys in a fixed order. A single Map adapter handles both Attributes and Metrics,
 * and the Session adapter reads a whole nested Session, so that object's own required fields are
 * enforced while an Event is read.
 */
package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * EventType and Timestamp are required. Every other field defaults to null, so an absent key and
 * an explicit null both give null and the constructor is called directly.
 */
internal class EventJsonAdapter(moshi: Moshi) : JsonAdapter<Event>() {
    /**
     * The order of these names fixes the indices that selectName returns, and the when below
     * matches on those indices. A new key must be appended here and given a branch with its new
     * index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventType", "Attributes",
            "Metrics", "Timestamp", "ClientSdkVersion", "AppPackageName", "AppTitle",
            "AppVersionCode", "SdkName", "Session")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "eventType")
    /**
     * Values are typed Any?, so Moshi decodes nested JSON into standard types: objects as maps,
     * arrays as lists, and numbers as Double.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
            "attributes")
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "session")

    override fun fromJson(reader: JsonReader): Event {
        var eventType: String? = null
        var attributes: Map<String, Any?>? = null
        var metrics: Map<String, Any?>? = null
        var timestamp: String? = null
        var clientSdkVersion: String? = null
        var appPackageName: String? = null
        var appTitle: String? = null
        var appVersionCode: String? = null
        var sdkName: String? = null
        var session: Session? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws at once, naming both the property and the JSON key; an
                // absent key is caught later, at construction.
                0 -> eventType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventType", "EventType", reader)
                1 -> attributes = mapAdapter.fromJson(reader)
                2 -> metrics = mapAdapter.fromJson(reader)
                3 -> timestamp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "Timestamp", reader)
                4 -> clientSdkVersion = stringAdapter.fromJson(reader)
                5 -> appPackageName = stringAdapter.fromJson(reader)
                6 -> appTitle = stringAdapter.fromJson(reader)
                7 -> appVersionCode = stringAdapter.fromJson(reader)
                8 -> sdkName = stringAdapter.fromJson(reader)
                // This delegates to the Session adapter, so a Session that lacks Id or
                // StartTimestamp fails the whole Event.
                9 -> session = sessionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null. For the two required keys,
        // missingProperty throws: for example, {"EventType":"x"} fails on Timestamp. All other
        // keys pass null straight to the constructor.
        return Event(
                eventType = eventType ?: throw Util.missingProperty("eventType", "EventType", reader),
                attributes = attributes,
                metrics = metrics,
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "Timestamp", reader),
                clientSdkVersion = clientSdkVersion,
                appPackageName = appPackageName,
                appTitle = appTitle,
                appVersionCode = appVersionCode,
                sdkName = sdkName,
                session = session
        )
    }

    /**
     * Every key is written, even when its value is null; whether a null value then appears in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Event?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("EventType")
        stringAdapter.toJson(writer, value.eventType)
        writer.name("Attributes")
        mapAdapter.toJson(writer, value.attributes)
        writer.name("Metrics")
        mapAdapter.toJson(writer, value.metrics)
        writer.name("Timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("ClientSdkVersion")
        stringAdapter.toJson(writer, value.clientSdkVersion)
        writer.name("AppPackageName")
        stringAdapter.toJson(writer, value.appPackageName)
        writer.name("AppTitle")
        stringAdapter.toJson(writer, value.appTitle)
        writer.name("AppVersionCode")
        stringAdapter.toJson(writer, value.appVersionCode)
        writer.name("SdkName")
        stringAdapter.toJson(writer, value.sdkName)
        writer.name("Session")
        sessionAdapter.toJson(writer, value.session)
        writer.endObject()
    }

    /**
     * 27 is the exact length: 21 for the prefix, 5 for Event and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Event").append(')')
    }
}
