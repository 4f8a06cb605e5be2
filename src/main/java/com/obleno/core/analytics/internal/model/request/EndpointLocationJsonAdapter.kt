package com.obleno.core.analytics.internal.model.request

import yd.h_2
import yd.m_2
import yd.r
import yd.u_2

/**
 * Key order in options is alphabetical and differs from the class's field order. Each branch index
 * follows options, not the class.
 */
internal class EndpointLocationJsonAdapter(moshi: u_2) : h_2<EndpointLocation>() {
    private val options: m_2.b_2 = m_2.b_2.a("City", "Country", "Latitude", "Longitude", "PostalCode",
            "Region")
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "city")
    /**
     * The boxed Double type lets a JSON null be read into the nullable coordinate fields.
     */
    private val doubleAdapter: h_2<Double> = moshi.f(Double::class.javaObjectType, emptySet(), "latitude")

    override fun b(reader: m_2): EndpointLocation {
        reader.c()
        var city: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var postalCode: String? = null
        var region: String? = null
        var country: String? = null

        // These flags separate an absent key from an explicit null. A null present in the JSON
        // overwrites the field, while an absent key leaves it untouched.
        var city_set = false
        var latitude_set = false
        var longitude_set = false
        var postalCode_set = false
        var region_set = false
        var country_set = false

        while (reader.h()) {
            when (reader.w0(options)) {
                -1 -> {
                    reader.I0()
                    reader.J0()
                }
                0 -> {
                    city = stringAdapter.b(reader)
                    city_set = true
                }
                1 -> {
                    country = stringAdapter.b(reader)
                    country_set = true
                }
                2 -> {
                    latitude = doubleAdapter.b(reader)
                    latitude_set = true
                }
                3 -> {
                    longitude = doubleAdapter.b(reader)
                    longitude_set = true
                }
                4 -> {
                    postalCode = stringAdapter.b(reader)
                    postalCode_set = true
                }
                5 -> {
                    region = stringAdapter.b(reader)
                    region_set = true
                }
            }
        }
        reader.g()

        // The constructor's init has already filled fields from the device location. Only keys
        // present in the JSON replace them, so input holding just "City" keeps the device-derived
        // coordinates.
        val location = EndpointLocation()
        location.city = if (city_set) city else location.city
        location.country = if (country_set) country else location.country
        location.latitude = if (latitude_set) latitude else location.latitude
        location.longitude = if (longitude_set) longitude else location.longitude
        location.postalCode = if (postalCode_set) postalCode else location.postalCode
        location.region = if (region_set) region else location.region

        return location
    }

    override fun g(writer: r, value: EndpointLocation?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written in this order, null values included.
        writer.c()
        writer.p("City")
        stringAdapter.g(writer, value.city)
        writer.p("Country")
        stringAdapter.g(writer, value.country)
        writer.p("Latitude")
        doubleAdapter.g(writer, value.latitude)
        writer.p("Longitude")
        doubleAdapter.g(writer, value.longitude)
        writer.p("PostalCode")
        stringAdapter.g(writer, value.postalCode)
        writer.p("Region")
        stringAdapter.g(writer, value.region)
        writer.h()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("EndpointLocation").append(')')
    }
}
