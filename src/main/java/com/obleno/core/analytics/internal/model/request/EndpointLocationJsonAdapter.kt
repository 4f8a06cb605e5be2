/*
 * Converts EndpointLocation to and from a JSON object with the keys City, Country, Latitude,
 * Longitude, PostalCode and Region. Reading records each value along with a flag that says whether
 * its key appeared. It then calls the no-argument constructor, which runs the location lookup, and
 * overwrites only the fields whose keys were present. Writing emits all six keys in a fixed order,
 * nulls included.
 */
package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class EndpointLocationJsonAdapter(moshi: Moshi) : JsonAdapter<EndpointLocation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("City", "Country", "Latitude", "Longitude", "PostalCode",
            "Region")
    /**
     * One String adapter serves all four text fields, since they share the same type and carry no
     * qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "city")
    /**
     * Uses the boxed Double type so that null coordinates can be read and written.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

    override fun fromJson(reader: JsonReader): EndpointLocation {
        reader.beginObject()
        var city: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var postalCode: String? = null
        var region: String? = null
        var country: String? = null

        // The flags separate an absent key from an explicit null: both leave the local variable
        // null, but only an explicit null overwrites the field.
        var city_set = false
        var latitude_set = false
        var longitude_set = false
        var postalCode_set = false
        var region_set = false
        var country_set = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, and a repeated known key
                    // replaces the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    city = stringAdapter.fromJson(reader)
                    city_set = true
                }
                1 -> {
                    country = stringAdapter.fromJson(reader)
                    country_set = true
                }
                2 -> {
                    latitude = doubleAdapter.fromJson(reader)
                    latitude_set = true
                }
                3 -> {
                    longitude = doubleAdapter.fromJson(reader)
                    longitude_set = true
                }
                4 -> {
                    postalCode = stringAdapter.fromJson(reader)
                    postalCode_set = true
                }
                5 -> {
                    region = stringAdapter.fromJson(reader)
                    region_set = true
                }
            }
        }
        reader.endObject()

        // The constructor fills fields from the device location when it is allowed to, so the
        // result can contain data that was not in the JSON.
        val location = EndpointLocation()
        // For example, JSON with only City "X" and Region null yields city X and region null, and
        // the other four fields stay as the constructor left them.
        location.city = if (city_set) city else location.city
        location.country = if (country_set) country else location.country
        location.latitude = if (latitude_set) latitude else location.latitude
        location.longitude = if (longitude_set) longitude else location.longitude
        location.postalCode = if (postalCode_set) postalCode else location.postalCode
        location.region = if (region_set) region else location.region

        return location
    }

    override fun toJson(writer: JsonWriter, value: EndpointLocation?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("City")
        stringAdapter.toJson(writer, value.city)
        writer.name("Country")
        stringAdapter.toJson(writer, value.country)
        writer.name("Latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("Longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("PostalCode")
        stringAdapter.toJson(writer, value.postalCode)
        writer.name("Region")
        stringAdapter.toJson(writer, value.region)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("EndpointLocation").append(')')
    }
}
