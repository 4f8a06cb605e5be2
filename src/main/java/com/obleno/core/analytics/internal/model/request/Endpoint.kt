package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The device as the analytics service knows it. Only channelType has a default, so it is the
 * one argument whose absence EndpointJsonAdapter marks in its mask.
 */
@JsonClass(generateAdapter = true)
data class Endpoint(
    @Json(name = "Address") val address: String?,
    @Json(name = "User") val user: EndpointUser?,
    @Json(name = "Demographic") val demographic: EndpointDemographic?,
    @Json(name = "ChannelType") val channelType: String = "GCM",
    @Json(name = "Location") val location: EndpointLocation?
)
