package com.obleno.core.analytics.internal.model.request

import java.lang.reflect.Constructor

import yd.h_2
import yd.m_2
import yd.r
import yd.u_2

import zd.b_2

/**
 * Reads and writes Endpoint under capitalised JSON keys. Only ChannelType is checked for null; the
 * other four fields may be null or absent.
 */
internal class EndpointJsonAdapter(moshi: u_2) : h_2<Endpoint>() {
    private val options: m_2.b_2 = m_2.b_2.a("Address", "User", "Demographic", "ChannelType", "Location")
    private val addressAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "address")
    private val userAdapter: h_2<EndpointUser> = moshi.f(EndpointUser::class.java, emptySet(), "user")
    private val demographicAdapter: h_2<EndpointDemographic> =
            moshi.f(EndpointDemographic::class.java, emptySet(), "demographic")
    private val channelTypeAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "channelType")
    private val locationAdapter: h_2<EndpointLocation> =
            moshi.f(EndpointLocation::class.java, emptySet(), "location")

    /**
     * The constructor lookup is cached. Two threads making the first call at once may both look it
     * up, which only repeats work because both find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Endpoint>? = null

    override fun b(reader: m_2): Endpoint {
        reader.c()
        var address: String? = null
        var user: EndpointUser? = null
        var demographic: EndpointDemographic? = null
        var channelType: String? = null
        var location: EndpointLocation? = null
        var mask0 = -1
        while (reader.h()) {
            // Branch numbers follow the name order in options, so reordering those names means
            // renumbering these branches. If a key repeats, its last value is kept.
            when (reader.w0(options)) {
                -1 -> {
                    reader.I0()
                    reader.J0()
                }
                0 -> address = addressAdapter.b(reader)
                1 -> user = userAdapter.b(reader)
                2 -> demographic = demographicAdapter.b(reader)
                3 -> {
                    channelType = channelTypeAdapter.b(reader)
                    // An explicit null ChannelType is rejected here. An absent key does not reach
                    // this check.
                    if (channelType == null) {
                        throw b_2.u("channelType", "ChannelType", reader)
                    }
                    // mask0 starts with every bit set (-1). Clearing bit 3 with 0xFFFFFFF7 gives
                    // -9 and marks the fourth constructor argument, channelType, as supplied.
                    mask0 = mask0 and 0xFFFFFFF7L.toInt()
                }
                4 -> location = locationAdapter.b(reader)
            }
        }
        reader.g()
        val localConstructor: Constructor<Endpoint> = constructorRef ?:
        Endpoint::class.java.getDeclaredConstructor(String::class.java, EndpointUser::class.java,
                EndpointDemographic::class.java, String::class.java, EndpointLocation::class.java,
                Int::class.javaPrimitiveType, b_2.c)
                .also { constructorRef = it }
        return localConstructor.newInstance(address, user, demographic, channelType, location,
                mask0, null)
    }

    override fun g(writer: r, value: Endpoint?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose value is null.
        writer.c()
        writer.p("Address")
        addressAdapter.g(writer, value.address)
        writer.p("User")
        userAdapter.g(writer, value.user)
        writer.p("Demographic")
        demographicAdapter.g(writer, value.demographic)
        writer.p("ChannelType")
        channelTypeAdapter.g(writer, value.channelType)
        writer.p("Location")
        locationAdapter.g(writer, value.location)
        writer.h()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Endpoint").append(')')
    }
}
