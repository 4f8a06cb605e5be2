/*
 * Converts Endpoint to and from a JSON object with the keys Address, User, Demographic,
 * ChannelType and Location, handing each value to an adapter taken from the Moshi instance at
 * construction. Reading collects the fields into locals and tracks which ones are present in a bit
 * mask. It then builds the Endpoint through Kotlin's synthetic default-argument constructor, which
 * is found by reflection and cached. Writing emits all five keys in a fixed order and passes null
 * members straight to the member adapters.
 */
package com.obleno.core.analytics.internal.model.request

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class EndpointJsonAdapter(moshi: Moshi) : JsonAdapter<Endpoint>() {
    /**
     * The indices that selectName returns follow this order, from 0 for Address to 4 for Location,
     * and they match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Address", "User", "Demographic", "ChannelType", "Location")
    private val addressAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "address")
    private val userAdapter: JsonAdapter<EndpointUser> = moshi.adapter(EndpointUser::class.java, emptySet(), "user")
    private val demographicAdapter: JsonAdapter<EndpointDemographic> =
            moshi.adapter(EndpointDemographic::class.java, emptySet(), "demographic")
    private val channelTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channelType")
    private val locationAdapter: JsonAdapter<EndpointLocation> =
            moshi.adapter(EndpointLocation::class.java, emptySet(), "location")

    /**
     * Filled on the first fromJson call and reused afterward, so the reflective lookup is not
     * repeated; it is volatile so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<Endpoint>? = null

    override fun fromJson(reader: JsonReader): Endpoint {
        reader.beginObject()
        var address: String? = null
        var user: EndpointUser? = null
        var demographic: EndpointDemographic? = null
        var channelType: String? = null
        var location: EndpointLocation? = null
        // Each set bit tells the synthetic constructor to use that parameter's default value, and
        // every bit starts set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys missing from options are skipped along with their values, so extra
                    // fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> address = addressAdapter.fromJson(reader)
                1 -> user = userAdapter.fromJson(reader)
                2 -> demographic = demographicAdapter.fromJson(reader)
                3 -> {
                    channelType = channelTypeAdapter.fromJson(reader)
                    // An explicit JSON null for ChannelType is rejected, while an absent key is
                    // allowed and leaves its mask bit set.
                    if (channelType == null) {
                        throw Util.unexpectedNull("channelType", "ChannelType", reader)
                    }
                    // Clears bit 3, the ChannelType position: -1 and 0xFFFFFFF7 give 0xFFFFFFF7,
                    // so the parsed value is used instead of the default.
                    mask0 = mask0 and 0xFFFFFFF7L.toInt()
                }
                4 -> location = locationAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Endpoint> = constructorRef ?:
        Endpoint::class.java.getDeclaredConstructor(String::class.java, EndpointUser::class.java,
                EndpointDemographic::class.java, String::class.java, EndpointLocation::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The trailing null fills the marker parameter that sets the synthetic constructor apart
        // from the normal one.
        return localConstructor.newInstance(address, user, demographic, channelType, location,
                mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Endpoint?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Address")
        addressAdapter.toJson(writer, value.address)
        writer.name("User")
        userAdapter.toJson(writer, value.user)
        writer.name("Demographic")
        demographicAdapter.toJson(writer, value.demographic)
        writer.name("ChannelType")
        channelTypeAdapter.toJson(writer, value.channelType)
        writer.name("Location")
        locationAdapter.toJson(writer, value.location)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Endpoint").append(')')
    }
}
