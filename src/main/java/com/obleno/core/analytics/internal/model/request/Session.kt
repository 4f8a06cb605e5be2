package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The app session an event belongs to. */
@JsonClass(generateAdapter = true)
data class Session(
    @Json(name = "Id") val id: String,
    @Json(name = "StartTimestamp") val startTimestamp: String
)
